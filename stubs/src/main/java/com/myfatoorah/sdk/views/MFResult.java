// Stand-in for the MyFatoorah SDK's MFResult: a gateway answer, Success with its response or Fail with an error.
package com.myfatoorah.sdk.views;

public abstract class MFResult<T> {
    private MFResult() {
    }

    public static final class Success<T> extends MFResult<T> {
        private final T response;

        public Success(T response) {
            this.response = response;
        }

        public T getResponse() {
            return response;
        }
    }

    public static final class Fail<T> extends MFResult<T> {
        private final String error;

        public Fail(String error) {
            this.error = error;
        }

        public String getError() {
            return error;
        }
    }
}
