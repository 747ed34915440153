/*
 * Holds the version code, name, download URL and description of an available update, and provides
 * two Volley response handlers that build it from XML or from JSON. Both report the result through
 * notifyDataChanged, and report parse or network failures through notifyErrorHappened with
 * ERROR_CODE_PARSE or ERROR_CODE_VOLLEY.
 */
package com.tool.update;

import com.android.volley.VolleyError;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;
import com.tool.volleyclient.VolleyXmlHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 升级信息
 */
public class UpdateInfo {
    /**
     * These key names are the XML tag names and the JSON keys alike.
     */
    public static final String PARSE_CODE = "versionCode";
    public static final String PARSE_NAME = "versionName";
    public static final String PARSE_URL = "downloadUrl";
    public static final String PARSE_DESCRIBE = "describe";
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String describe;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * 解析xml数据转为UpdateInfo
     */
    static class UpdateInfoXmlHelper extends VolleyXmlHelper<UpdateInfo> {

        public UpdateInfoXmlHelper(VolleyDataListener<UpdateInfo> dataListener) {
            super(dataListener);
        }

        @Override
        protected void disposeResponse(XmlPullParser response) {
            UpdateInfo updateInfo;
            try {
                updateInfo = new UpdateInfo();
                int eventType = response.getEventType();
                // The parser is walked event by event from its current position; only START_TAG
                // events with a known name are used, and other tags, text and END_TAG events are
                // skipped.
                while (eventType != XmlPullParser.END_DOCUMENT)
                {
                    String nodeName = response.getName();
                    switch (eventType)
                    {
                        case XmlPullParser.START_TAG:
                            // nextText reads the element's text and moves to its end tag; for
                            // example <versionCode>12</versionCode> sets versionCode to 12.
                            if(nodeName.equals(PARSE_CODE)) {
                                updateInfo.setVersionCode(Integer.parseInt(response.nextText()));
                            } else if(nodeName.equals(PARSE_NAME)) {
                                updateInfo.setVersionName(response.nextText());
                            } else if(nodeName.equals(PARSE_URL)) {
                                updateInfo.setDownloadUrl(response.nextText());
                            } else if(nodeName.equals(PARSE_DESCRIBE)) {
                                updateInfo.setDescribe(response.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    eventType = response.next();
                }
                // A missing tag leaves its field at its default of 0 or null, and the object is
                // still delivered.
                notifyDataChanged(updateInfo);
            } catch (Exception e) {
                // Any failure, such as a non-numeric versionCode in Integer.parseInt, is reported
                // as a parse error, and no object is delivered.
                notifyErrorHappened(VolleyClient.ERROR_CODE_PARSE, e.getMessage());
            }
        }

        @Override
        protected void disposeError(VolleyError volleyError) {
            notifyErrorHappened(VolleyClient.ERROR_CODE_VOLLEY, volleyError.getMessage());
        }
    }

    /**
     * UpdateInfo解析json
     */
    static class UpdateInfoJsonHelper extends VolleyJsonHelper<UpdateInfo> {

        public UpdateInfoJsonHelper(VolleyDataListener<UpdateInfo> dataListener) {
            super(dataListener);
        }

        @Override
        protected void disposeResponse(JSONObject response) {
            // A null response is reported as a parse error rather than producing an empty object.
            if(null == response) {
                notifyErrorHappened(VolleyClient.ERROR_CODE_PARSE, "错误的json对象");
                return;
            }
            try
            {
                // Unlike the XML handler, all four keys are required: a missing key or a value
                // that cannot be read as an int throws JSONException, and nothing is delivered.
                int vCode = response.getInt(PARSE_CODE);
                String vName = response.getString(PARSE_NAME);
                String dUrl = response.getString(PARSE_URL);
                String describe = response.getString(PARSE_DESCRIBE);

                UpdateInfo info = new UpdateInfo();
                info.setVersionCode(vCode);
                info.setVersionName(vName);
                info.setDownloadUrl(dUrl);
                info.setDescribe(describe);
                notifyDataChanged(info);
            }catch (JSONException e) {
                // The JSONException message is passed along with ERROR_CODE_PARSE.
                notifyErrorHappened(VolleyClient.ERROR_CODE_PARSE, e.getMessage());
            }
        }

        @Override
        protected void disposeError(VolleyError volleyError) {
            // Network and HTTP errors from Volley are reported with ERROR_CODE_VOLLEY.
            notifyErrorHappened(VolleyClient.ERROR_CODE_VOLLEY, volleyError.getMessage());
        }
    }
}
