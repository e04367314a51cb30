package com.tencent.mobileqq.pb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.ilive_word.PublishChat;

import org.junit.Test;

/** The app's chat request (a first-commit message class) through the pb runtime and back. */
public class MessageMicroTest {

    @Test
    public void nestedAndRepeatedFieldsSurviveARoundTrip() throws Exception {
        PublishChat.NewPublicChatReq req = new PublishChat.NewPublicChatReq();
        req.roomid.set(1234);
        PublishChat.MsgElement element = new PublishChat.MsgElement();
        element.elem_type.set(1);
        element.text_elem.text.set(ByteStringMicro.copyFromUtf8("hello room"));
        req.msg_content.msg_elements.add(element);
        PublishChat.MsgElement image = new PublishChat.MsgElement();
        image.elem_type.set(2);
        image.image_elem.image_url.set("http://127.0.0.1/a.png");
        req.msg_content.msg_elements.add(image);

        byte[] bytes = req.toByteArray();
        assertEquals(bytes.length, req.getSerializedSize());

        PublishChat.NewPublicChatReq back = new PublishChat.NewPublicChatReq();
        back.mergeFrom(bytes);
        assertEquals(1234, back.roomid.get());
        assertEquals(2, back.msg_content.msg_elements.size());
        assertEquals("hello room", back.msg_content.msg_elements.get(0).text_elem.text.get().toStringUtf8());
        assertEquals(2, back.msg_content.msg_elements.get(1).elem_type.get());
        assertEquals("http://127.0.0.1/a.png", back.msg_content.msg_elements.get(1).image_elem.image_url.get());
        assertTrue(back.msg_content.has());
        assertFalse(back.rootid.has());
    }

    @Test(expected = InvalidProtocolBufferMicroException.class)
    public void malformedBufferIsRefused() throws Exception {
        // field 3 (msg_content) claims 100 bytes but only 2 follow
        new PublishChat.NewPublicChatReq().mergeFrom(new byte[]{0x1a, 100, 1, 2});
    }
}
