/*
 * Asks for the live device list with nns_func "get_alive_device_list". The reply nests a status
 * under message.result and the devices under data.data_list. convert turns one Device into the
 * DLNA library's DeviceInfo.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.library.dlna.DeviceInfo;
import com.dalnorix.superme.phone.net.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

public final class N31A3GetDeviceList extends APIParams<N31A3GetDeviceList.Response> {
    private String nns_func = "get_alive_device_list";

    @Override
    public String getApiName() {
		return "n31_a_3";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response implements Serializable {
        public Message message;
        public Data data;
        public static class Result{
            public String reason;
            public String code;
        }
        public static class Message{
            public Result result;
        }
        public static class Data{
            public ArrayList<Device> data_list;
        }
        public static class Device{
            public String nns_public_ip;
            public String nns_ctrl_ips;
            public String nns_alive_time;
            public String nns_version;
            public String nns_user_id;
            public String nns_create_time;
            public String nns_ctrl_ips_v2;
            public String nns_device_id;
            public String nns_ex_data;
            public String nns_device_name;
            public String nns_mac;
            public String nns_smart_card_id;
        }

        /**
         * Copies id, name, nns_ctrl_ips as the control address, version, user id, MAC and
         * nns_ex_data, and always sets type "STB". Public IP, alive and create times,
         * nns_ctrl_ips_v2 and smart card id are not carried over. A null obj throws
         * NullPointerException.
         */
        public static DeviceInfo convert(Device obj){
            DeviceInfo device = new DeviceInfo();
            device.setDeviceId(obj.nns_device_id);
            device.setDeviceName(obj.nns_device_name);
            String address = obj.nns_ctrl_ips;
            device.setCtrlAddress(address);
            device.setDeviceType("STB");
            String version = obj.nns_version;
            device.setVersion(version);
            device.setUserId(obj.nns_user_id);
            device.setMac(obj.nns_mac);
            device.setExtra(obj.nns_ex_data);
            return device;
        }
    }
}
