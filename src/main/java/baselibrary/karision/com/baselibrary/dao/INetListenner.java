/*
 * Callback that receives one result model of type T.
 */
package baselibrary.karision.com.baselibrary.dao;

public interface INetListenner<T> {
    void onResult(T model);
}
