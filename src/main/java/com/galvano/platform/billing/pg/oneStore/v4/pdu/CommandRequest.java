/*
 * Builds a request object that pairs a method name with a Parameter carrying an app id, an
 * optional action and a list of product ids. Callers create the Parameter with makeParam and wrap
 * it with makeRequest.
 */
package com.galvano.platform.billing.pg.oneStore.v4.pdu;

import java.util.ArrayList;
import java.util.List;

public class CommandRequest {
    public final String method;
    public final Parameter param;

    private CommandRequest(String method, Parameter param) {
        this.method = method;
        this.param = param;
    }

    public static CommandRequest makeRequest(String method, Parameter param) {
        return new CommandRequest(method, param);
    }

    public static class Parameter {
        public final String appid;
        public final String action;
        /**
         * Starts empty and is filled by the constructor in argument order. A null or empty varargs
         * array leaves it empty, and duplicate ids are kept.
         */
        public final List<String> product_id = new ArrayList<>();

        private Parameter(String appid, String action, String... product_ids) {
            this.appid = appid;
            this.action = action;

            if (product_ids != null) {
                for(String productId : product_ids) {
                    product_id.add(productId);
                }
            }
        }

        private Parameter(String appid, String... product_ids) {
            this.appid = appid;
            this.action = null;

            if (product_ids != null) {
                for(String productId : product_ids) {
                    product_id.add(productId);
                }
            }
        }

        /**
         * Leaves action null; makeParam("app", "p1", "p2") yields a two-item product list.
         */
        public static Parameter makeParam(String appid, String... product_ids) {
            return new Parameter(appid, product_ids);
        }

        public static Parameter makeParam(String appid, String action, String[] product_ids) {
            return new Parameter(appid, action, product_ids);
        }

    }

}
