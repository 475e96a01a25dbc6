/*
 * SAX handler for a server-list XML document. characters() stores each element's text according to
 * the current tag name. On the end tag of a "server" element, endElement appends the collected
 * alias, IP and port as one text block to serverList. Update version, description, download URL
 * and message text go straight into static fields. serverList must already hold enough
 * StringBuffers, because entries are fetched by index, not created.
 */
package com.dalleno.control.init;

import com.dalleno.control.util.StringUtil2;
import com.dorrerel.tools.Base64;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * sax解析xml <br>
 * SAX解析利用事件驱动, 在读取xml文件时,产生事件并调用事件处理接口的方法来处理事件
 */
final public class ServerListParser extends DefaultHandler {

    /**
     * Name of the element whose text is being read. It is cleared at each end tag, so text that
     * appears between elements is not stored.
     */
    private String currentTag;

    public static ArrayList<StringBuffer> serverList;
    private String alias;

    private String ip;

    private String port;

    public static String updateVersion;// 软件的更新版本号
    public static String updateDesc;// 软件更新的描述
    /**
     * 下载地址
     */
    public static String downloadUrl = "";

    public static String shareEnabled = "1";

    public static String rechargeEnabled = "1";
    /**
     * 赚钱名称
     */
    public static String earnLabel = "赚话费";

    public static String msmText;

    /**
     * Index of the next serverList buffer to fill. It advances only for complete server entries.
     */
    public int serverIndex;

    /**
     * Receive notification of the beginning of the document.
     */
    @Override
    public void startDocument() throws SAXException {
    }

    /**
     * Receive notification of the start of an element.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // SAX fills localName only when the parser is namespace aware. Otherwise it is empty and
        // no tag below matches.
        currentTag = localName;
    }

    /**
     * Receive notification of character data inside an element
     * */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentTag.equals("alias")) {
            alias = new String(ch, start, length);
        } else if (currentTag.equals("ip")) {
            String ipString = new String(ch, start, length);
            // 服务器下发的IP经过Base64编码与数字变换，这里还原
            String[] ipArray = new String(Base64.decode(ipString, 0)).split("\\.");
            if (ipArray != null && ipArray.length == 4) {
                ipArray[0] = String.valueOf(Integer.parseInt(ipArray[0]) - 1);
                ipArray[3] = String.valueOf(Integer.parseInt(ipArray[3]) - 2);
                String ipTmpString = ipArray[1];
                ipArray[1] = ipArray[2];
                ipArray[2] = ipTmpString;
                ipString = ipArray[0] + "." + ipArray[1] + "."
                        + ipArray[2] + "." + ipArray[3];
            } else {
                ipString = "";
            }
            ip = ipString;
        } else if (currentTag.equals("port")) {
            port = (new String(ch, start, length));
        }
        if (currentTag.equals("update")) {
            updateVersion = new String(ch, start, length);
        }

        if (currentTag.equals("desc")) {
            updateDesc = new String(ch, start, length);
        } else if (currentTag.equals("downurl")) {
            downloadUrl = new String(ch, start, length);
        } else if (currentTag.equals("msm")) {
            msmText = new String(ch, start, length);
        } else if (currentTag.equals("recharge")) {
        }
    }

    /**
     * Receive notification of the end of an element.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Cleared first so that whitespace after this end tag is not stored under its name.
        currentTag = "";
        if (localName.equals("server")) {
            if (!alias.equals("") && !StringUtil2.isEmpty(ip) && !StringUtil2.isEmpty(port)) {
                // The buffer at serverIndex has to exist already. serverList is static and shared,
                // so it must be filled with buffers before parsing starts.
                StringBuffer tempBuffer = ServerListParser.serverList.get(serverIndex);
                tempBuffer.append("alias:");
                tempBuffer.append(alias);
                tempBuffer.append("\r\n");
                tempBuffer.append("IP:");
                tempBuffer.append(ip);
                tempBuffer.append("\r\n");
                tempBuffer.append("Port:");
                tempBuffer.append(port);
                tempBuffer.append("\r\n");
                serverIndex++;
            }
        }
    }

    @Override
    public void endDocument() throws SAXException {
    }

}
