/*
 * Parses a JSON response as a Result wrapping DATA, where DATA comes from the subclass's generic
 * argument or is passed in directly, and reports it through the abstract onSuccess and onError. It
 * replaces the base class's field-by-field parsing with Gson, recording success, code and message
 * for later getters. When the body cannot be read as Result<DATA>, it retries as ResultError and,
 * on code 0, reports success with null data.
 */
package com.valtenix.util_pack.pack_http.httpbase;

import android.support.annotation.CallSuper;

import com.google.gson.JsonSyntaxException;
import com.valtenix.util_pack.logger.Logger;
import com.valtenix.util_pack.system.GsonUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JSONPackHttpDown<DATA> extends PackHttpDown {

    private static final String TAG = JSONPackHttpDown.class.getSimpleName();

    /**
     * The DATA type that Result is parameterised with when parsing.
     */
    private final Type type;

    //result
    private DATA data;
    private boolean isSuccess;
    private int code;
    private String message;

    public JSONPackHttpDown() {
        // Needs a subclass with a concrete type argument, for example one that extends
        // JSONPackHttpDown<User>; a raw subclass fails the ParameterizedType cast.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public JSONPackHttpDown(Type type) {
        this.type = type;
    }

    @CallSuper
    @Override
    public void fitParent(String string) {
        try {
            // Code 0 counts as success and sets both this class's flag and the inherited reqSucc;
            // any other code goes to the error branch.
            Result<DATA> result = GsonUtils.fromJson(string, new ParameterizedTypeImpl(Result.class, new Type[]{type}));
            if (result != null && result.getCode() == 0) {
                isSuccess = true;
                reqSucc = true;
                data = result.getData();
                onSuccess(result.getData());
            } else {
                // Assigns this class's private code field, which hides the inherited public one;
                // errStr is the inherited field.
                code = result.getCode();
                message = result.getMsg();
                errStr = result.getMsg();
                onError(result.getCode(), result.getMsg());
            }
        } catch (Exception e) {
            if (e instanceof JsonSyntaxException) {//是非对象类型
                try {
                    // Retry for bodies whose data part does not match DATA; success here passes
                    // null to onSuccess and leaves data unset.
                    ResultError<DATA> result = GsonUtils.fromJson(string, new ParameterizedTypeImpl(ResultError.class, new Type[]{type}));
                    if (result != null && result.getCode() == 0) {
                        isSuccess = true;
                        reqSucc = true;
                        onSuccess(null);
                    } else {
                        code = result.getCode();
                        message = result.getMsg();
                        errStr = result.getMsg();
                        onError(result.getCode(), result.getMsg());
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    // If the retry also fails, the error carries the first exception's message,
                    // not the retry's.
                    onError(-1, "client exception:" + e.getMessage());
                }
            } else {
                Logger.e(TAG, e);
                // Any other exception is logged and reported as code -1.
                onError(-1, "client exception:" + e.getMessage());
            }
        }
    }

    /**
     * Not reached through fitParent, which is overridden here and does not call it.
     */
    @Override
    public void fitData(String strData) {
        //kong
    }

    public abstract void onSuccess(DATA data);

    public abstract void onError(int code, String message);


    public DATA getData() {
        return data;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Builds Result or ResultError of type at runtime for Gson; a null argument array becomes an
     * empty one.
     */
    public static class ParameterizedTypeImpl implements ParameterizedType {
        private final Class raw;
        private final Type[] args;

        public ParameterizedTypeImpl(Class raw, Type[] args) {
            this.raw = raw;
            this.args = args != null ? args : new Type[0];
        }

        @Override
        public Type[] getActualTypeArguments() {
            return args;
        }

        @Override
        public Type getRawType() {
            return raw;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }
}
