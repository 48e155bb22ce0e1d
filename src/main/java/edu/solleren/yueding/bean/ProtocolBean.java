/*
 * Wraps a list of ProtocolData, each carrying one content string. Unlike JsonBaseListBean, it has
 * no meta or pagination fields.
 */
package edu.solleren.yueding.bean;

import java.util.List;

public class ProtocolBean {

    private List<ProtocolData> data;

    public List<ProtocolData> getData() {
        return data;
    }

    public void setData(List<ProtocolData> data) {
        this.data = data;
    }

    public static class ProtocolData {

        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
