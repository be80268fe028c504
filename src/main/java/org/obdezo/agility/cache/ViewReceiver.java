package org.obdezo.agility.cache;

import android.content.res.Resources;

/**
 * How ImageLoader shows an image in a view: the drawable while loading, the one on error, and
 * whether to scale the bitmap to the screen's density.
 */
public final class ViewReceiver {

    public static final class Options {
        final int errorRes;
        final int defaultRes;
        final Resources resources;

        Options(OptionsBuilder builder) {
            errorRes = builder.errorRes;
            defaultRes = builder.defaultRes;
            resources = builder.resources;
        }
    }

    public static final class OptionsBuilder {
        private int errorRes;
        private int defaultRes;
        private Resources resources;

        public OptionsBuilder setErrorRes(int errorRes) {
            this.errorRes = errorRes;
            return this;
        }

        public OptionsBuilder setDefaultRes(int defaultRes) {
            this.defaultRes = defaultRes;
            return this;
        }

        public OptionsBuilder setAutoSize(Resources resources) {
            this.resources = resources;
            return this;
        }

        public Options create() {
            return new Options(this);
        }
    }
}
