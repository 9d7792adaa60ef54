/*
 * Opens a fixed XML file with dom4j, reading it from a hard-coded local path. It prints the name
 * of each direct child element of the root, one per line. Parse failures are only printed.
 */
package com.prisario.ffmpegtrimlib.util;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

import java.io.File;
import java.util.Iterator;

public class DomUtil {

    public static void main(String[] args) {
        // 创建一个文件的实例
        File file = new File("E:\\workSpace\\videomaker\\download\\music_common.xml");
        // 创建一个解析xml的对象
        SAXReader reader = new SAXReader();
        // 解析XML文档
        try {
            // 解析文件，拿到根节点的所有子节点
            Iterator iterator = reader.read(file).getRootElement().elements().iterator();
            // 遍历方法
            while (iterator.hasNext()) {
                // elements() yields only Element children, so this cast does not fail.
                Node node = (Element) iterator.next();
                System.out.println("--------" + node.getName() + "--------");
            }

        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }
}
