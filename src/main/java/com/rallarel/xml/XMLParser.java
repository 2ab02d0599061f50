/*
 * Reads an app update description from an XML stream with an Android pull parser and builds one
 * AppUpdateInfo from it. The versionCode, versionName and versionDesc text goes onto the info
 * object. Each updateBean element becomes an AppUpdateBean filled from its child tags and
 * collected in a list. That list is attached to the info only after the whole document is read. A
 * versionCode tag must come before the other version tags, since it is what creates the info
 * object.
 */
package com.rallarel.xml;

import android.util.Xml;

import com.rallarel.update.AppUpdateBean;
import com.rallarel.update.AppUpdateInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XMLParser {

    /**
     * Parses the app update XML into an AppUpdateInfo with its list of update entries.
     */
    public static AppUpdateInfo readAppVersionXml(InputStream is) throws Exception {
        // beans is created on START_DOCUMENT, bean holds the updateBean currently open, and info
        // stays null until versionCode is seen.
        List<AppUpdateBean> beans = null;
        AppUpdateBean bean = null;
        AppUpdateInfo info = null;
        XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
        parser.setInput(is, "UTF-8");// 设置输入流 并指明编码方式

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    beans = new ArrayList<AppUpdateBean>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("versionCode".equals(parser.getName())) {
                        // Each versionCode tag replaces info with a fresh object, so version
                        // fields set before it are dropped.
                        info = new AppUpdateInfo();
                        // nextText leaves the parser on the matching end tag, so getName below
                        // still returns this tag's name. The next call then moves past that end
                        // tag, so the END_TAG case never sees it.
                        info.setVersionCode(parser.nextText());
                    }
                    if ("versionName".equals(parser.getName())) {
                        info.setVersionName(parser.nextText());
                    }
                    if ("versionDesc".equals(parser.getName())) {
                        info.setVersionDesc(parser.nextText());
                    }

                    // Field tags count only between an updateBean start and end tag. Outside one,
                    // bean is null and they are skipped.
                    if ("updateBean".equals(parser.getName())) {
                        bean = new AppUpdateBean();
                    } else if (bean != null) {
                        if ("name".equals(parser.getName())) {
                            bean.setName(parser.nextText());
                        } else if ("appType".equals(parser.getName())) {
                            bean.setAppType(parser.nextText());
                        } else if ("storeName".equals(parser.getName())) {
                            bean.setStoreName(parser.nextText());
                        } else if ("urlType".equals(parser.getName())) {
                            bean.setUrlType(parser.nextText());
                        } else if ("url".equals(parser.getName())) {
                            bean.setUrl(parser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("updateBean".equals(parser.getName()) && bean != null) {
                        beans.add(bean);
                        // Clearing bean stops later field tags from changing an entry already in
                        // the list.
                        bean = null;
                    }
                    break;
            }
            eventType = parser.next();
        }
        // Entries are in the order their updateBean end tags appeared.
        info.setUpdateList(beans);
        return info;
    }

}
