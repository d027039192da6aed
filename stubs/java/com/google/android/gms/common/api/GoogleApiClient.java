// Stand-in for Google Play services' API client: connects at once, to nothing.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }

    public void connect() {
    }

    public void disconnect() {
    }
}
