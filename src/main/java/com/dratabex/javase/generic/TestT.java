/*
 * Creates a list holding one instance built through a no-argument constructor; for String, main
 * prints 1.
 */
package com.dratabex.javase.generic;

import com.google.common.collect.Lists;

import java.util.List;

public class TestT {

    public static void main(String[] args) {
        List<String> list = getList(String.class);
        System.out.println(list.size());
    }

    public static <T> List<T> getList(Class<T> clz) {
        List<T> list = Lists.newArrayList();
        try {
            // If construction fails, the error is printed and an empty list is returned.
            T t = clz.newInstance();
            list.add(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
