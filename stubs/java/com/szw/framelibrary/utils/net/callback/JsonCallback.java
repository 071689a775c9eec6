// Stand-in for the app maker's framelibrary (com.szw.framelibrary): only the members this app calls.
package com.szw.framelibrary.utils.net.callback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/** 用 Gson 把返回的 json 转成 T，T 取自子类的泛型父类 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private static final Gson GSON = new GsonBuilder()
            // data 为 Void 时不管 json 里是什么都解析为 null
            .registerTypeAdapter(Void.class, new TypeAdapter<Void>() {
                @Override
                public void write(JsonWriter out, Void value) throws IOException {
                    out.nullValue();
                }

                @Override
                public Void read(JsonReader in) throws IOException {
                    in.skipValue();
                    return null;
                }
            })
            .create();

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        try {
            return GSON.fromJson(response.body().charStream(), dataType());
        } finally {
            response.close();
        }
    }

    private Type dataType() {
        Map<TypeVariable<?>, Type> vars = new HashMap<>();
        Class<?> c = getClass();
        while (c != JsonCallback.class) {
            Type sup = c.getGenericSuperclass();
            Class<?> raw = c.getSuperclass();
            Map<TypeVariable<?>, Type> next = new HashMap<>();
            if (sup instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                TypeVariable<?>[] params = raw.getTypeParameters();
                for (int i = 0; i < args.length; i++) {
                    next.put(params[i], resolve(args[i], vars));
                }
            }
            vars = next;
            c = raw;
        }
        Type type = vars.get(JsonCallback.class.getTypeParameters()[0]);
        return type != null ? type : Object.class;
    }

    private static Type resolve(Type t, Map<TypeVariable<?>, Type> vars) {
        if (t instanceof TypeVariable) {
            Type r = vars.get(t);
            return r != null ? r : Object.class;
        }
        if (t instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) t;
            Type[] args = p.getActualTypeArguments().clone();
            boolean changed = false;
            for (int i = 0; i < args.length; i++) {
                Type r = resolve(args[i], vars);
                changed |= r != args[i];
                args[i] = r;
            }
            return changed ? TypeToken.getParameterized(p.getRawType(), args).getType() : t;
        }
        return t;
    }
}
