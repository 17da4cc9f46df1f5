/*
 * Turns raw data into lists of TextItem: a map of counts, comma-separated resource lines, the
 * lines of an asset text file, and a dictionary file copied from assets into a directory before
 * parsing. Failures print the stack trace and return null instead of throwing.
 */
package com.brametix.chaojisong.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.ResourceType.ResourceKind;
import unnamed.ResultPage;
import unnamed.TextItem;

public class DataLoader {

    /**
     * map集合转list集合，map为空时返回null
     */
    public static ArrayList<TextItem> mapToList(HashMap<String, Integer> map) {
        Iterator<Map.Entry<String, Integer>> it = map.entrySet().iterator();
        // An empty map yields null, not an empty list, and item order follows the HashMap's
        // iteration order.
        if (!it.hasNext()) {
            return null;
        }

        ArrayList<TextItem> listdata = new ArrayList<>();
        TextItem textItem;
        while (it.hasNext()) {
            Map.Entry<String, Integer> entry = it.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            textItem = new TextItem();
            textItem.setKey((String) key);
            // The Integer is stored as its decimal string, so 12 becomes "12".
            textItem.setValue("" + value);
            listdata.add(textItem);
        }
        return listdata;
    }

    /**
     * 解析类型数据 (资源对象属性名，名称)
     */
    public static ArrayList<TextItem> parseItems(String[] arr, ResourceKind kind) {
        try {
            ArrayList<TextItem> items = new ArrayList<TextItem>();
            String key = null;
            String val = null;
            for (int i = 0; i < arr.length; i++) {
                if (TextUtils.isEmpty(arr[i])) {
                    continue;
                }

                // Only lines that split into exactly two parts are kept, so "a,b,c" or a line with
                // no comma is skipped. Trimming applies to the whole line, not to each part.
                String[] rs = arr[i].trim().toString().split(",");
                if (rs == null || rs.length != 2) {
                    continue;
                }

                if (kind == ResourceKind.DRAWABLE) {// 去掉文件扩展名
                    key = rs[0];
                    if (key.contains(".")) {
                        // Cuts at the last dot only, so "bg.9.png" becomes "bg.9" before toKey.
                        key = key.substring(0, key.lastIndexOf("."));
                    }
                    key = kind.toKey(key);
                } else {
                    key = kind.toKey(rs[0]);
                }
                val = rs[1];
                items.add(new TextItem(key, val));
            }
            return items;
        } catch (Exception e) {
            // Any exception discards the items parsed so far and returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从assets文件中加载颜文字
     */
    public static ArrayList<TextItem> loadKaomoji(Context context) {
        ArrayList<TextItem> list = new ArrayList<>();
        String line;
        InputStream is = null;
        BufferedReader reader = null;
        try {
            is = context.getAssets().open("kaomoji");
            reader = new BufferedReader(new InputStreamReader(is));
            while ((line = reader.readLine()) != null) {
                // Blank lines are kept as items built from an empty string.
                list.add(new TextItem(line.trim()));
            }
            return list;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取本地数据
     * <p>
     * dir 存放文件的目录地址
     * file_name assets源文件名称
     * new_file_name 拷贝后新文件名称
     */
    public static ResultPage<TextItem> loadDictionary(Context context, String dir, String file_name, String new_file_name) {
        ResultPage<TextItem> resultPage = null;
        // 检查拷贝后的文件是否已经存在
        String filePath = dir + "/" + new_file_name;
        // The copy happens only when the target file is missing, so later calls read the existing
        // copy instead of the asset.
        if (!new File(filePath).exists()) {
            try {
                InputStream in = context.getAssets().open(file_name);
                // 源数据拷贝到指定目录下
                FileUtils.copyToDir(in, dir);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        DictionaryLoader dictLoader = new DictionaryLoader(context);
        // Reads the copied file's contents, then parses them with dir passed along.
        resultPage = dictLoader.parse(dir, dictLoader.readFile(filePath));
        return resultPage;
    }
}
