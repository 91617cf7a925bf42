/*
 * Holds the site reply's data in nested types: DataBean carries the position list, the help page
 * address and the program list. Positions travel between screens as Serializable extras; programs
 * travel only as their name and description strings.
 */
package com.fendarel.zizai.massager.model;

import java.io.Serializable;
import java.util.List;

/**
 * The server's site data for the massager: its positions (buwei), the help URL (detail) and its
 * programs (fangan).
 */
public class ProgramBean {

    public static class DataBean {
        private List<BuweiBean> buwei;
        private String detail;
        private List<FangAnBean> fangan;

        public List<BuweiBean> getBuwei() {
            return buwei;
        }

        public String getDetail() {
            return detail;
        }

        public List<FangAnBean> getFangan() {
            return fangan;
        }

        /**
         * A massage position. imgRes and pasteimgRes are resource ids of its image and of the
         * image that shows where to put the pads.
         */
        public static class BuweiBean implements Serializable {
            /**
             * Being Serializable lets PositionAdapter put a whole position into an intent and
             * MassagerActivity read it back with getSerializableExtra, so every field here must
             * stay serializable.
             */
            private int id;
            private String language;
            private String name;
            private String nameFlag;
            private int imgRes;
            private String symptoms;
            private int pasteimgRes;

            public String getName() {
                return name;
            }

            public int getImgRes() {
                return imgRes;
            }

            public String getSymptoms() {
                return symptoms;
            }

            public int getPasteimgRes() {
                return pasteimgRes;
            }
        }

        /**
         * A massage program.
         */
        public static class FangAnBean {
            /**
             * FangAnBean is not Serializable, so DIYProgramAdapter passes its name and description
             * as separate string extras.
             */
            private String name;
            private String description;

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
