/*
 * Asks for the ads tied to an event type and reads back a list of events, each with an ad position
 * id and an alive time. N7A4Parser reads the raw text and edits it before passing it on to
 * EncryptGsonParser.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;
import com.dalnorix.superme.phone.net.EncryptGsonParser;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.obdezo.agility.util.IOUtils;

public class N7A4GetEventAdInfo extends APIParams<N7A4GetEventAdInfo.Response> {
    private String nns_func = "get_event_ad_info";
    /**
     * The event type is sent as given; no range is checked.
     */
    private int nns_event_type;

    public N7A4GetEventAdInfo(int event_type) {
        this.nns_event_type = event_type;
    }

    @Override
    public String getApiName() {
        return "n7_a_4";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }


    public static final class N7A4Parser extends EncryptGsonParser<Response> {
        @Override
        public void parse(InputStream is) throws Exception {
            String json = IOUtils.stream2String(is);
            // Every occurrence of the text true is removed from the body, wherever it appears,
            // before the inherited parse runs.
            json = json.replaceAll("true", "");
            super.parse(json);
        }
    }

    public static class Response implements Serializable {
        public ArrayList<EventObject> event_list;

        public static class EventObject implements Serializable {
            public String nns_alive_time;
            public String nns_ad_position_id;
        }
    }
}
