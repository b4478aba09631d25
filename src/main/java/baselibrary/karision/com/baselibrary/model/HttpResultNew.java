package baselibrary.karision.com.baselibrary.model;

/**
 * A reply of the newer API: errcode 200 is success; what is the caller's tag for the request.
 */
public class HttpResultNew implements IBaseModel {
    public int what;
    public int errcode;
    public String msg;
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
