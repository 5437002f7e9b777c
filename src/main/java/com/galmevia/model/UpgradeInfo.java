/*
 * Gson fills the private fields by their names, and the nested classes follow the JSON's nesting.
 * Only getters are offered. A key missing from the JSON leaves its field at 0 or null.
 */
package com.galmevia.model;

import java.util.List;

/**
 * The upgrade server's answer, read with Gson, e.g.
 * {"errorCode":0,"data":{"status":1,"force":0,"versionInfo":{"version":"2.1.0",
 * "url":"http://.../app.apk","description":[{"description":"..."}]}}}
 */
public class UpgradeInfo {

    /**
     * 0 in the example answer.
     */
    private int errorCode;
    /**
     * Null when the answer has no data object, so check it before reading further.
     */
    private DataBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Static, so it can be created without an UpgradeInfo instance.
     */
    public static class DataBean {
        /** 1: 强制升级 */
        private int force;
        /** 1: 有新版本 */
        private int status;
        private VersionInfoBean versionInfo;

        public int getForce() {
            return force;
        }

        public int getStatus() {
            return status;
        }

        public VersionInfoBean getVersionInfo() {
            return versionInfo;
        }

        public static class VersionInfoBean {
            private String version;
            private String url;
            /**
             * A list of objects that each hold one description string, as in the example.
             */
            private List<DescriptionBean> description;

            public String getVersion() {
                return version;
            }

            public String getUrl() {
                return url;
            }

            /**
             * Can be null when the key is absent.
             */
            public List<DescriptionBean> getDescription() {
                return description;
            }

            public static class DescriptionBean {
                private String description;

                public String getDescription() {
                    return description;
                }
            }
        }
    }
}
