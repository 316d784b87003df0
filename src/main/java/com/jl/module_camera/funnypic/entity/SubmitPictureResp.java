/*
 * Wraps a picture-fusion submit reply: the constructor keeps the "Response" object from getData(),
 * and each getter reads one field from it, passing 0 or "" as the default.
 */
package com.jl.module_camera.funnypic.entity;

import com.jl.module_camera.network.response.base.BaseResponse;
import com.jl.module_camera.network.util.JsonHelper;

import org.json.JSONObject;

public class SubmitPictureResp extends BaseResponse {
    //图像融合响应数据

    private static final String FUSEDIMAGE = "FusedImage";
    private static final String EstimatedProcessTime = "EstimatedProcessTime";
    private static final String REQUESTID = "RequestId";
    private static final String RESPONSE = "Response";

    public Integer getEstimatedProcessTime() {
        // responseJson is declared below but set in the constructor, so this works on any built
        // instance.
        return JsonHelper.getInt(responseJson,EstimatedProcessTime,0);
    }

    public String getRequestId() {
        return JsonHelper.getString(responseJson,REQUESTID,"");
    }

    //response节点的json对象
    protected JSONObject responseJson;

    public SubmitPictureResp(String data) {
        super(data);
        initResponseData();
    }

    private void initResponseData() {
       responseJson  = JsonHelper.getJsonObject(getData(),RESPONSE);
    }

    public String getJobQueueLength() {
        // Reads the FusedImage field and returns its text.
        return JsonHelper.getString(responseJson,FUSEDIMAGE,"");
    }

}
