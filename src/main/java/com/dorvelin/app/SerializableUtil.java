/*
 * Turns Serializable objects into text and back, using Java object serialization followed by
 * Base64, so they fit string stores such as SharedPreferences. The list variants only cast around
 * the same pair of methods.
 */
package com.dorvelin.app;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class SerializableUtil {
    private SerializableUtil() {
    }

    public static String obj2Str(Object obj) throws IOException {
        if (obj == null)
            return "";
        else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();  // 装饰并封装了输出流
            ObjectOutputStream oos = new ObjectOutputStream(baos);

            oos.writeObject(obj);   // 把接收到的数据对象，以字节流来输出
            // Base64.DEFAULT adds line breaks to long output, and decoding with the same flag in
            // str2Obj accepts them.
            byte[] bytes = Base64.encode(baos.toByteArray(), Base64.DEFAULT); // 把字节流以Base64编码成字节数组byte[]
            oos.close();
            return new String(bytes);
        }
    }

    public static Object str2Obj(String str) throws IOException, ClassNotFoundException {
        // A null or empty string gives null, matching what obj2Str returns for null, so a null
        // survives the round trip.
        if (TextUtils.isEmpty(str))
            return null;
        else {
            final byte[] buf = Base64.decode(str.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buf);
            ObjectInputStream ois = new ObjectInputStream(bais);
            return ois.readObject();
        }
    }

    public static <E> String list2Str(List<E> list) throws IOException {
        return obj2Str(list);
    }

    public static <E> List<E> str2List(String str) throws IOException, ClassNotFoundException {
        return (List<E>) str2Obj(str);
    }
}
