/*
 * Wraps the text of a video face-fusion job status reply. The constructor passes the text to
 * BaseResponse and then keeps the "Response" object taken from getData(); each getter reads from
 * that object, and the video getters first step into "VideoFaceFusionOutput". Each lookup passes a
 * default: 0 for the status code, "" for strings and -1 for width and height.
 */
package com.jl.module_camera.funnypic.entity;

import com.jl.module_camera.network.response.base.BaseResponse;
import com.jl.module_camera.network.util.JsonHelper;

import org.json.JSONObject;

public class CheckVideoResp extends BaseResponse {

    private static final String RESPONSE = "Response";
    private static final String REQUESTID = "RequestId";

    private static final String JOBSTATUS = "JobStatus";
    private static final String JOBSTATUSCODE = "JobStatusCode";
    private static final String JOBERRORCODE = "JobErrorCode";
    private static final String JOBERRORMSG = "JobErrorMsg";

    private static final String VIDEOFACEFUSIONOUTPUT = "VideoFaceFusionOutput";
    private static final String Width = "Width";
    private static final String Height = "Height";
    private static final String DurationInSec = "DurationInSec";
    private static final String FPS = "FPS";
    private static final String VideoUrl = "VideoUrl";
    private static final String VideoMD5 = "VideoMD5";
    private static final String Frame = "Frame";


    //response节点的json对象
    protected JSONObject responseJson;


    public CheckVideoResp(String data) {
        super(data);
        // Runs after super(data), as Java requires, so BaseResponse has received the text before
        // getData() is read.
        initResponseData();
    }
    private void initResponseData() {
       responseJson  = JsonHelper.getJsonObject(getData(),RESPONSE);

    }

    public Integer getJobStatusCode(){
        return  JsonHelper.getInt(responseJson,JOBSTATUSCODE,0);
    }
    public String getJoberrormsg(){
        return JsonHelper.getString(responseJson,JOBERRORMSG,"");
    }
    public int getVideoHeight(){
        // Each video getter looks up VideoFaceFusionOutput again; -1 as the default keeps a
        // missing size apart from any real one.
        JSONObject videofacefusionoutput = JsonHelper.getJsonObject(responseJson,VIDEOFACEFUSIONOUTPUT);
        return JsonHelper.getInt(videofacefusionoutput,Height,-1);
    }
    public String getVideoUrl(){
        JSONObject videofacefusionoutput = JsonHelper.getJsonObject(responseJson,VIDEOFACEFUSIONOUTPUT);
        return JsonHelper.getString(videofacefusionoutput,VideoUrl,"");
    }
    public int getVideoWidth(){
        JSONObject videofacefusionoutput = JsonHelper.getJsonObject(responseJson,VIDEOFACEFUSIONOUTPUT);
        return JsonHelper.getInt(videofacefusionoutput,Width,-1);
    }
}
