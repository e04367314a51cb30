/*
 * Builds the component list for the current process from an XML resource. init resolves a short
 * process name ("main" for the main process and for "tool", otherwise the suffix after ':'), then
 * loadComponents finds the Components section whose process attribute matches and reads its Item
 * texts. Items marked bindaccount="true" are kept as class names in bindAccountList, and the
 * others are instantiated by reflection through createComponent into components.
 */
package com.tencent.now.app.d;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.base.util.ProcessUtil;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.module.login.LoginPlatform;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Constructor;
import java.util.LinkedList;

/**
 * 从xml中读取component
 */
public class ComponentXmlParser
{
    Context context;
    /**
     * Class names of items marked bindaccount="true"; these are kept as names and are not
     * instantiated here.
     */
    LinkedList<String> bindAccountList = new LinkedList();
    /**
     * Instances built from the remaining items, in document order. Neither list is cleared, so a
     * second load appends to it.
     */
    LinkedList<LoginPlatform> components = new LinkedList();
    int xmlResId;
    String processName;
    /**
     * Only the first 20 Item elements of the matched section are read; later ones are counted and
     * skipped.
     */
    final int maxItemCount = 20;

    public void init(Context context, int resId)
    {
        this.context = context;
        this.xmlResId = resId;
        if (ProcessUtil.isMainProcess(context))
        {
            processName = "main";
        }
        else
        {
            String tempName = ProcessUtil.getProcessName(context);
            // Keeps the part after the first ':', e.g. "pkg:push" gives "push"; with no ':'
            // indexOf gives -1, so the whole name is kept.
            processName = tempName.substring(tempName.indexOf(':') + 1, tempName.length());
            // the tool process uses the components of the main process
            if(processName.equals("tool")){
                processName = "main";
            }
        }
        Logger2.info("appruntimexmlparser_log", "current proc: " + processName);

        loadComponents(processName);
    }

    public LinkedList<LoginPlatform> getComponents()
    {
        return components;
    }

    public LinkedList<String> getBindAccountList()
    {
        return bindAccountList;
    }

    public void loadComponents(String processName)
    {
        if (processName == null)
        {
            return;
        }
        try
        {
            int itemCount = 0;
            XmlResourceParser xmlParser = context.getResources().getXml(xmlResId);
            // Walks the parse events until a Components start tag whose process attribute equals
            // processName; a tag with no process attribute never matches.
            while (XmlPullParser.END_DOCUMENT != xmlParser.getEventType())
            {
                if (xmlParser.getEventType() == XmlPullParser.START_TAG)
                {
                    String tagName = xmlParser.getName();
                    String proc = xmlParser.getAttributeValue(null, "process");
                    if ("Components".equals(tagName) && TextUtils.equals(processName, proc))
                    {
                        Logger2.error("appruntimexmlparser_log", "we get proc " + proc);
                        // Moves to the first tag inside the matched section so the inner loop
                        // starts on its children.
                        xmlParser.nextTag();
                        while (XmlPullParser.END_DOCUMENT != xmlParser.getEventType())
                        {
                            if (xmlParser.getEventType() == XmlPullParser.START_TAG)
                            {
                                tagName = xmlParser.getName();
                                // the next process section ends this one
                                if ("Components".equals(tagName))
                                {
                                    xmlParser.close();
                                    return;
                                }
                                if ("Item".equals(tagName))
                                {
                                    String bindAccount = xmlParser.getAttributeValue(null, "bindaccount");
                                    // Counts every Item, including those past the cap, so the 21st
                                    // and later are passed over without reading their text.
                                    itemCount += 1;
                                    if (itemCount <= maxItemCount)
                                    {
                                        // nextText returns the element's text and leaves the
                                        // parser on its end tag; blank names are dropped.
                                        String componentName = xmlParser.nextText();
                                        if (componentName != null && !("".equals(componentName)))
                                        {
                                            if (bindAccount != null && "true".equals(bindAccount))
                                            {
                                                bindAccountList.addLast(componentName);
                                            }
                                            else
                                            {
                                                components.addLast(createComponent(componentName));
                                            }
                                        }
                                    }
                                }
                            }
                            xmlParser.next();
                        }
                        // Reached when the document ends inside the matched section; only the
                        // first matching section is ever read.
                        return;
                    }
                }
                xmlParser.next();
            }
        }
        catch (Exception e)
        {
            Log.e("appruntimexmlparser_log", e.getMessage());
        }
    }

    /**
     * Builds an instance by reflection through the public no-argument constructor. A null name, a
     * missing class or constructor, a failing constructor or a class that is not a LoginPlatform
     * all end in null after a log.
     */
    public static LoginPlatform createComponent(String className)
    {
        if (className == null)
        {
            return null;
        }

        try
        {
            Class<?> classRef = Class.forName(className);
            if (classRef != null)
            {
                Constructor<?> constructor = classRef.getConstructor();
                LoginPlatform ret = (LoginPlatform) constructor.newInstance();//实例化
                if (ret != null)
                {
                    return ret;
                }
            }
        }
        catch (Exception e)
        {
            Logger2.error("appruntimexmlparser_log", e.getMessage());
        }

        Logger2.warn("appruntimexmlparser_log", "create obj fail");
        return null;
    }
}
