/*
 * Copies pairs of sample images (a big image and a thumbnail) named in JSON records from fixed
 * source folders into target folders. structureData reads every line of one fixed file as a JSON
 * object, takes the last path segment of its bigImgURL and imgURL as file names, and copies both
 * images. separateData first calls extractJsonData to pull the bracketed JSON out of each line of
 * a given file. It then keeps records whose big-image URL contains a fixed substring, routes them
 * by objType, writes the record text to a per-type file and copies its images into per-type
 * folders. All file work goes through IoUtil.
 */
package com.dratabex.demo.video1000;

import com.google.common.collect.Lists;
import com.dratabex.common.util.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.mortbay.util.ajax.JSON;

public class SampleDataFilter {


    /**
     * separateData is not invoked from here.
     */
    public static void main(String[] args) throws Exception {
        structureData();
    }

    /**
     * 将 json 数据对应的大图和缩略图复制到单独的目录
     */
    public static void structureData() throws Exception {
        File sampleFile1 = new File("E:\\日常_示例科技\\项目资料\\" +
                "大数据平台建设\\示例校企合作\\样例数据\\20181120样例数据提供\\json数据\\jsonData.txt");
        FileInputStream sampleStream = new FileInputStream(sampleFile1);

        // Each element is parsed as one whole JSON object; unlike separateData, no bracket
        // extraction is done first.
        List<String> jsonData = IoUtil.readStream(sampleStream);
        for (String singleData : jsonData) {
            Map<String, String> jsonObj = (Map<String, String>)JSON.parse(singleData);
            // If either key is absent, get returns null and the split below throws a
            // NullPointerException, ending the run; copies already made for earlier lines stay in
            // place.
            String bigImgURL = jsonObj.get("bigImgURL");
            String imgURL = jsonObj.get("imgURL");
            String[] bigImgURLs = bigImgURL.split("\\/");
            String[] imgURLs = imgURL.split("\\/");
            String bigImgName = bigImgURLs[bigImgURLs.length - 1];
            String imgURLName = imgURLs[imgURLs.length - 1];

            String bigImgSource = "E:\\日常_示例科技\\项目资料\\大数据平台建设\\示例校企合作\\样例数据\\20181120样例数据提供\\图片数据\\bg\\" + bigImgName;
            String imgURLSource = "E:\\日常_示例科技\\项目资料\\大数据平台建设\\示例校企合作\\样例数据\\20181120样例数据提供\\图片数据\\thumb\\" + imgURLName;

            // Source and target use the same file name and differ only by folder, so each copied
            // image keeps its name.
            String bigImgTarget = "E:\\日常_示例科技\\项目资料\\大数据平台建设\\示例校企合作\\样例数据\\20181120样例数据提供\\图片数据\\bg(结构化json数据对应)\\" + bigImgName;
            String imgURLTarget = "E:\\日常_示例科技\\项目资料\\大数据平台建设\\示例校企合作\\样例数据\\20181120样例数据提供\\图片数据\\thumb(结构化json数据对应)\\" + imgURLName;
            IoUtil.copy(bigImgSource, bigImgTarget);
            IoUtil.copy(imgURLSource, imgURLTarget);
        }


    }



    /**
     * 按 objType 分离大图路径含 20180822/23 的样例数据，每类最多 100 条
     */
    public static void separateData(String filePath) throws Exception {

        List<String> jsonDatas = extractJsonData(filePath);

        // One counter per handled objType, each checked only in its own case.
        int count1 = 0;
        int count2 = 0;
        int count4 = 0;

        for (String sampleData : jsonDatas) {
            Map<String, String> jsonObj = (Map<String, String>)JSON.parse(sampleData);
            String bigImgURL = jsonObj.get("bigImgURL");
            String imgURL = jsonObj.get("imgURL");
            String[] bigImgURLs = bigImgURL.split("\\/");
            String[] imgURLs = imgURL.split("\\/");
            String bigImgName = bigImgURLs[bigImgURLs.length - 1];
            String imgURLName = imgURLs[imgURLs.length - 1];

            // String.valueOf turns whatever JSON.parse produced, a number or a string, into text
            // first, so both 4 and "4" become 4. A missing objType becomes "null" and throws
            // NumberFormatException.
            Integer objType = Integer.valueOf(String.valueOf(jsonObj.get("objType")));

            String writeStr = sampleData + "\n";
            // Only the big-image URL is tested; records that fail the test touch no counter and
            // write nothing.
            if (bigImgURL.contains("20180822/23")) {
                // objType values other than 1, 2 and 4 match no case and are skipped without
                // output.
                switch (objType) {
                    case 1:
                        // Once a type has been written 100 times, later matching records of that
                        // type are ignored, while the other types keep filling.
                        if (count1 < 100) {
                            count1++;
                            IoUtil.writeFile(writeStr, "E:\\日常_示例科技\\项目资料\\大数据平台建设\\示例校企合作\\" +
                                    "样例数据\\人&车&骑行\\原始数据\\","人.txt", false);

                            // Images come from shared bg and thumb folders and are copied into a
                            // folder named for the type.
                            String bigImgSource = "E:\\日常_示例科技\\项目资料\\大数据平台建设\\示例校企合作\\样例数据\\人&车&骑行\\原始数据\\bg\\" + bigImgName;
                            String imgURLSource = "E:\\日常_示例科技\\项目资料\\大数据平台建设\\示例校企合作\\样例数据\\人&车&骑行\\原始数据\\thumb\\" + imgURLName;

                            String bigImgTarget = "E:\\日常_示例科技\\项目资料\\大数据平台建设\\示例校企合作\\样例数据\\人&车&骑行\\原始数据\\图片(人)\\bg\\" + bigImgName;
                            String imgURLTarget = "E:\\日常_示例科技\\项目资料\\大数据平台建设\\示例校企合作\\样例数据\\人&车&骑行\\原始数据\\图片(人)\\thumb\\" + imgURLName;
                            IoUtil.copy(bigImgSource, bigImgTarget);
                            IoUtil.copy(imgURLSource, imgURLTarget);
                        }
                        break;
                    case 2:
                        if (count2 < 100) {
                            count2++;
                            IoUtil.writeFile(writeStr, "E:\\日常_示例科技\\项目资料\\大数据平台建设\\示例校企合作\\" +
                                    "样例数据\\人&车&骑行\\原始数据\\","车.txt", false);


                            String bigImgSource = "E:\\日常_示例科技\\项目资料\\大数据平台建设\\示例校企合作\\样例数据\\人&车&骑行\\原始数据\\bg\\" + bigImgName;
                            String imgURLSource = "E:\\日常_示例科技\\项目资料\\大数据平台建设\\示例校企合作\\样例数据\\人&车&骑行\\原始数据\\thumb\\" + imgURLName;

                            String bigImgTarget = "E:\\日常_示例科技\\项目资料\\大数据平台建设\\示例校企合作\\样例数据\\人&车&骑行\\原始数据\\图片(车)\\bg\\" + bigImgName;
                            String imgURLTarget = "E:\\日常_示例科技\\项目资料\\大数据平台建设\\示例校企合作\\样例数据\\人&车&骑行\\原始数据\\图片(车)\\thumb\\" + imgURLName;
                            IoUtil.copy(bigImgSource, bigImgTarget);
                            IoUtil.copy(imgURLSource, imgURLTarget);
                        }
                        break;
                    case 4:
                        if (count4 < 100) {
                            count4++;
                            IoUtil.writeFile(writeStr, "E:\\日常_示例科技\\项目资料\\大数据平台建设\\示例校企合作\\样例" +
                                    "数据\\人&车&骑行\\原始数据\\","人骑车.txt", false);


                            String bigImgSource = "E:\\日常_示例科技\\项目资料\\大数据平台建设\\示例校企合作\\样例数据\\人&车&骑行\\原始数据\\bg\\" + bigImgName;
                            String imgURLSource = "E:\\日常_示例科技\\项目资料\\大数据平台建设\\示例校企合作\\样例数据\\人&车&骑行\\原始数据\\thumb\\" + imgURLName;

                            String bigImgTarget = "E:\\日常_示例科技\\项目资料\\大数据平台建设\\示例校企合作\\样例数据\\人&车&骑行\\原始数据\\图片(人骑车)\\bg\\" + bigImgName;
                            String imgURLTarget = "E:\\日常_示例科技\\项目资料\\大数据平台建设\\示例校企合作\\样例数据\\人&车&骑行\\原始数据\\图片(人骑车)\\thumb\\" + imgURLName;
                            IoUtil.copy(bigImgSource, bigImgTarget);
                            IoUtil.copy(imgURLSource, imgURLTarget);
                        }
                        break;
                }
            }
        }

    }

    /**
     * 读取文件，取每行第一个方括号内的内容
     */
    public static List<String> extractJsonData(String filePath) throws IOException {
        File sampleFile = new File(filePath);
        FileInputStream sampleStream = new FileInputStream(sampleFile);
        List<String> readStream = IoUtil.readStream(sampleStream);
        List<String> sampleDatas = Lists.newArrayList();
        for (String sampleData : readStream) {
            // Only the first '[' and the first ']' of the line are used.
            int begin = sampleData.indexOf("[");
            int end = sampleData.indexOf("]");
            // For the line id [{"objType":1}] tail, begin is 3 and end is 17, giving
            // {"objType":1}. With no '[' begin+1 is 0, so the text is taken from the start. With
            // no ']' end is -1 and substring throws.
            String apiJson = sampleData.substring(begin + 1, end);
            sampleDatas.add(apiJson);
        }
        return sampleDatas;
    }


}
