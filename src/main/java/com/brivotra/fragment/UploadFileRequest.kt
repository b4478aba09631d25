package com.brivotra.fragment

/**
 * Each response gets a new UploadResponseHandler, so nothing carries over between uploads.
 */
class UploadFileRequest(var fragment: MineRootFragment, var filePath: String) : (String) -> Unit {

    // Hands the upload response for filePath to the avatar update
    override fun invoke(res: String) {
        UploadResponseHandler(fragment).invoke(res)
    }
}
