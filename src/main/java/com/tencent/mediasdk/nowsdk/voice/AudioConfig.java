/*
 * Reads an audio configuration XML document in one pass into four lazily created collections:
 * quality presets and jitter-buffer settings keyed by numeric id, a list of switchers, and a list
 * of AudioConfigParam entries built from relate nodes. Each config node creates an object that
 * becomes the current target for the param nodes after it. A relate node links a quality and a
 * jitter entry by id, resolved at the moment it is read. The public getters then return parsed
 * entries, or null when nothing matches. The byte[] overload drops everything up to the XML
 * declaration's end before parsing the stream.
 */
package com.tencent.mediasdk.nowsdk.voice;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.qt.framework.util.CollectionUtils;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AudioConfig {
	
	public static final int AQ_TYPE_MIC_HIGH = 0; // use mic high
    public static final int AQ_TYPE_ALL_HIGH = 2; // use all high
    
    /**
     * The values a relate node's type attribute maps to (MicOrderAdmin, MicOrderFree, FullQuality)
     * and that getConfigByType matches against.
     */
    public static final int AC_TYPE_MOADMIN = 0;
    public static final int AC_TYPE_MOFREE = 1;
    public static final int AC_TYPE_FULL_QUALITY = 2;

    public static final int AQ_CODEC_PCM = 0x1001; // pcm
    public static final int AQ_CODEC_SPEEX_MS = 0x1002; // speex, mono
    /**
     * Alias of AQ_CODEC_SPEEX_MS, so both equal 0x1002.
     */
    public static final int AQ_CODEC_SPEEX_MONO = AQ_CODEC_SPEEX_MS; // speex, mono
    public static final int AQ_CODEC_CELT_0_11_1 = 0x1003; // celt(0.11.1)
    public static final int AQ_CODEC_SPEEX_IS = 0x1005; // SpeexIS
    public static final int AQ_CODEC_SPEEX_ST = 0x1004; // speex, stereo
    public static final int AQ_CODEC_OPUS_0_9_8 = 0x1006;
    public static final int AQ_CODEC_SILK_1_0_8 = 0x1007; // silk
    public static final int AQ_CODEC_AMRWB = 0x1008; // AMRWB
    public static final int AQ_CODEC_AMRWBPLUS = 0x1009; // AMRWBPlus
    public static final int AQ_CODEC_EAACPLUS = 0x100a; // EAACPlus

    /**
     * Tag names are compared case-insensitively; tags with any other name are passed over.
     */
    private static final String ROOT = "audio-config";
    private static final String CONFIG_NODE = "config";
    private static final String PARAM_NODE = "param";
    private static final String RELATE_NODE = "relate";

    /**
     * Attributes are read with a null namespace.
     */
    private static final String ATTR_ID = "id";
    private static final String ATTR_VALUE = "value";
    private static final String ATTR_ROOMTYPE = "RoomType";
    private static final String ATTR_TYPE = "type";
    private static final String ATTR_QUALITY_VAL = "AudioQualityVal";
    private static final String ATTR_JB_VAL = "JBQualityVal";

    /**
     * Each collection stays null until its first entry is added; the getters and clear all handle
     * the null case.
     */
    private List<AudioConfigParam> defaultConfigs;
    private SparseArray<AudioQuality> qualities;
    private SparseArray<JBParams> jbConfigs;
    private List<AudioSwitcher> switchers;

    private void addSwitcher(AudioSwitcher switcher) {
        if (switchers == null)
            this.switchers = new ArrayList<AudioSwitcher>();
        this.switchers.add(switcher);
    }

    /**
     * SparseArray.put replaces an existing entry, so when two config nodes share an id the later
     * one wins.
     */
    private void putJBParams(int index, JBParams params) {
        if (jbConfigs == null)
            this.jbConfigs = new SparseArray<JBParams>();
        this.jbConfigs.put(index, params);
    }

    public JBParams getJBParams(int index) {
        return jbConfigs != null ? jbConfigs.get(index) : null;
    }

    private void putQuality(int index, AudioQuality quality) {
        if (this.qualities == null)
            this.qualities = new SparseArray<AudioQuality>();
        this.qualities.put(index, quality);
    }

    public AudioQuality getAudioQuality(int index) {
        return qualities != null ? qualities.get(index) : null;
    }

    private void addConfigParam(AudioConfigParam param) {
        if (this.defaultConfigs == null)
            this.defaultConfigs = new ArrayList<AudioConfigParam>();
        this.defaultConfigs.add(param);
    }

    /**
     * Linear scan in document order returning the first entry whose type matches; null when the
     * list is null or empty or nothing matches.
     */
    public AudioConfigParam getConfigByType(int type) {
        if (CollectionUtils.isEmpty(defaultConfigs))
            return null;
        Iterator<AudioConfigParam> iterator = defaultConfigs.iterator();
        while (iterator.hasNext()) {
            AudioConfigParam config = iterator.next();
            if (config.type == type)
                return config;
        }
        return null;
    }

    public AudioConfigParam getDefaultAdminConfig() {
        return getConfigByType(AC_TYPE_MOADMIN);
    }

    public AudioConfigParam getDefaultFreeConfig() {
        return getConfigByType(AC_TYPE_MOFREE);
    }
    
    public AudioConfigParam getDefaultAllConfig() {
        return getConfigByType(AC_TYPE_FULL_QUALITY);
    }

    public boolean parseConfigFromXml(InputStream source) throws IOException, XmlPullParserException {
        // Clears first so that a repeated parse replaces earlier results instead of appending to
        // them.
        clear();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(source, "utf-8");
        // Not reset at end tags, so param nodes after a config closes still go to the last config
        // object; a CurrentConfig node leaves it unchanged as well.
        Object current = null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if (ROOT.equalsIgnoreCase(tag)) {
                    eventType = parser.next();
                    continue;
                } else if (CONFIG_NODE.equalsIgnoreCase(tag)) {
                    String configKey = parser.getAttributeValue(null, ATTR_TYPE);
                    // A missing type throws; any type value other than the four names is accepted
                    // and leaves current as it was.
                    if (TextUtils.isEmpty(configKey))
                        throw new IOException("node config has none type attribute!");
                    if (configKey.equalsIgnoreCase("AudioQuality")) {
                        String configID = parser.getAttributeValue(null, ATTR_ID);
                        if (TextUtils.isEmpty(configID))
                            throw new IOException("AudioQuality config has none id attribute!");
                        AudioQuality quality = new AudioQuality();
                        current = quality;
                        // A non-numeric id makes Integer.parseInt throw NumberFormatException,
                        // which escapes this method unchecked.
                        putQuality(Integer.parseInt(configID), quality);
                    } else if (configKey.equalsIgnoreCase("JBQuality")) {
                        String configID = parser.getAttributeValue(null, ATTR_ID);
                        if (TextUtils.isEmpty(configID))
                            throw new IOException("JBQuality config has none id attribute!");
                        JBParams params = new JBParams();
                        current = params;
                        putJBParams(Integer.parseInt(configID), params);
                    } else if (configKey.equalsIgnoreCase("AudioSwitch")) {
                        String roomType = parser.getAttributeValue(null, ATTR_ROOMTYPE);
                        if (TextUtils.isEmpty(roomType))
                            throw new IOException("AudioSwitch config has none room_type attribute!");
                        AudioSwitcher switcher = new AudioSwitcher(Integer.parseInt(roomType));
                        current = switcher;
                        addSwitcher(switcher);
                    } else if (configKey.equalsIgnoreCase("CurrentConfig")) {
                    }
                } else if (PARAM_NODE.equalsIgnoreCase(tag)) {
                    String key = parser.getAttributeValue(null, ATTR_TYPE);
                    String value = parser.getAttributeValue(null, ATTR_VALUE);
                    // A param appearing before any config node makes the document invalid.
                    if (current == null)
                        throw new IOException("audio config xml invalid!");

                    // A param with an empty type or value is skipped without error.
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                        eventType = parser.next();
                        continue;
                    }
                    if (current instanceof AudioQuality)
                        setQualityAttribute((AudioQuality) current, key, value);
                    else if (current instanceof JBParams)
                        setJBAttribute((JBParams) current, key, value);
                    else if (current instanceof AudioSwitcher)
                        setSwitcherAttribute((AudioSwitcher) current, key, value);
                } else if (RELATE_NODE.equalsIgnoreCase(tag)) {
                    String qualityID = parser.getAttributeValue(null, ATTR_QUALITY_VAL);
                    String jbID = parser.getAttributeValue(null, ATTR_JB_VAL);
                    String type = parser.getAttributeValue(null, ATTR_TYPE);
                    if (TextUtils.isEmpty(qualityID) || TextUtils.isEmpty(jbID)
                            || TextUtils.isEmpty(type))
                        throw new IOException(
                                "param node has none type/AudioQualityVal/JBQualityVal attribute!");

                    AudioConfigParam param = new AudioConfigParam();
                    int qID = Integer.parseInt(qualityID);
                    int jb_ID = Integer.parseInt(jbID);
                    param.quality_index = qID;
                    param.jb_index = jb_ID;
                    // Resolved at read time: a relate naming AudioQualityVal="3" before config id
                    // 3 appears, or a missing id, leaves quality null while quality_index is still
                    // 3.
                    param.quality = getAudioQuality(qID);
                    param.jbParams = getJBParams(jb_ID);
                    // An unrecognised type leaves param.type at its default of 0, which equals
                    // AC_TYPE_MOADMIN, so getDefaultAdminConfig can return it.
                    if (type.equalsIgnoreCase("MicOrderAdmin"))
                        param.type = AC_TYPE_MOADMIN;
                    else if (type.equalsIgnoreCase("MicOrderFree"))
                        param.type = AC_TYPE_MOFREE;
                    else if (type.equalsIgnoreCase("FullQuality"))
                        param.type = AC_TYPE_FULL_QUALITY;

                    addConfigParam(param);
                }
            }
            // End tags, text and every other event only advance the parser.
            eventType = parser.next();
        }
        // Success is reported only by returning; every failure surfaces as an exception, never as
        // false.
        return true;
    }

    /**
     * If IOUtils.indexOf reports "?>" at index 36, the stream starts at offset 38 with length
     * minus 38 bytes; when no "?>" is found the whole array is parsed.
     */
    public boolean parseConfigFromXml(byte[] config) throws IOException, XmlPullParserException {
        int offset = 0;
        int count = config.length;
        // skip past the "?>" that ends the XML declaration
        byte xmlFlag1 = '?';
        byte xmlFlag2 = '>';
        int index = IOUtils.indexOf(config, 0, new byte[] {
                xmlFlag1, xmlFlag2
        });
        if (index != -1) {
            offset = index + 2;
            count -= offset;
        }
        return parseConfigFromXml(new ByteArrayInputStream(config, offset, count));
    }

    /**
     * Empties existing collections but keeps them allocated; collections that are still null stay
     * null.
     */
    public void clear() {
        if (qualities != null)
            qualities.clear();
        if (jbConfigs != null)
            jbConfigs.clear();
        if (switchers != null)
            switchers.clear();
        if (defaultConfigs != null)
            defaultConfigs.clear();
    }

    /**
     * Flags are true for any nonzero integer ("0" gives false, "2" gives true); unknown keys are
     * ignored, and a non-numeric value throws NumberFormatException.
     */
    private void setSwitcherAttribute(AudioSwitcher switcher, String key, String value) {
        if (key.equalsIgnoreCase("CanViewAGC"))
            switcher.can_use_view_agc = Integer.parseInt(value) != 0;
        else if (key.equalsIgnoreCase("CanUseAEC"))
            switcher.can_use_aec = Integer.parseInt(value) != 0;
        else if (key.equalsIgnoreCase("EnableAGC"))
            switcher.enable_agc = Integer.parseInt(value) != 0;
        else if (key.equalsIgnoreCase("EnableNS"))
            switcher.enable_ns = Integer.parseInt(value) != 0;
        else if (key.equalsIgnoreCase("EnableFEC"))
            switcher.enable_fec = Integer.parseInt(value) != 0;

    }

    /**
     * Sets the jitter delay fields from their integer values; keys other than these three are
     * ignored.
     */
    private void setJBAttribute(JBParams current, String key, String value) {
        if (key.equalsIgnoreCase("JitterDelayDefault"))
            current.defaultDelay = Integer.parseInt(value);
        else if (key.equalsIgnoreCase("JitterDelayMin"))
            current.minDelay = Integer.parseInt(value);
        else if (key.equalsIgnoreCase("JitterDelayMax"))
            current.maxDelay = Integer.parseInt(value);
    }

    /**
     * Integer fields are parsed directly and the two Auto flags follow the nonzero rule; unknown
     * keys are ignored.
     */
    private void setQualityAttribute(AudioQuality quality, String key, String value) {
        if (key.equalsIgnoreCase("SampleRate"))
            quality.sampleRate = Integer.parseInt(value);
        else if (key.equalsIgnoreCase("Channels"))
            quality.channels = Integer.parseInt(value);
        else if (key.equalsIgnoreCase("AutoCodec"))
            quality.autoCodec = Integer.parseInt(value) != 0;
        else if (key.equalsIgnoreCase("AutoBitRate"))
            quality.autoBitrate = Integer.parseInt(value) != 0;
        else if (key.equalsIgnoreCase("CodecType"))
            quality.codecType = Integer.parseInt(value);
        else if (key.equalsIgnoreCase("BitRate"))
            quality.bitrate = Integer.parseInt(value);
    }

    /**
     * Filled by param nodes under a config of type AudioQuality; fields never given a param stay 0
     * or false.
     */
    public static class AudioQuality {
        public int sampleRate;
        public int channels;
        public boolean autoBitrate;
        public boolean autoCodec;
        public int codecType;
        public int bitrate;
    }

    public static class JBParams {
        public int minDelay;
        public int maxDelay;
        public int defaultDelay;
    }

    /**
     * room_type comes from the config node's RoomType attribute and cannot change after
     * construction.
     */
    public static class AudioSwitcher {
        public final int room_type;
        public boolean can_use_view_agc;
        public boolean can_use_aec;
        public boolean enable_agc;
        public boolean enable_ns;
        public boolean enable_fec;

        public AudioSwitcher(int roomType) {
            room_type = roomType;
        }
    }

    /**
     * Keeps the raw ids even when quality or jbParams could not be resolved and is null.
     */
    public static class AudioConfigParam {
        public AudioQuality quality;
        public JBParams jbParams;
        public int quality_index;
        public int jb_index;
        public int type;
    }
}
