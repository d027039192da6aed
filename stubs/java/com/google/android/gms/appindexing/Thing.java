// Stand-in for Google app indexing: the page an action is about (reported to no one).
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {
    public static class Builder {
        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
