package com.wellarel.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XmlUtilTest {
	/**
	 * There are two items. The first has an empty <s/> that must stay out of its map.
	 */
	private static final String REPLY = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<info><status>succeed</status>"
			+ "<item><uid>12</uid><un>张三</un><s/></item>"
			+ "<item><uid>13</uid><un>李四</un></item></info>";

	@Test
	public void readsStatusAndItemsOfAServerReply() {
		Document doc = XmlUtil.parseXml(REPLY);
		assertEquals("succeed", XmlUtil.getNodeText(XmlUtil.findNode(doc, "info/status")));
		List items = XmlUtil.selectNodes(doc, "info/item");
		assertEquals(2, items.size());
		HashMap first = XmlUtil.getChildMap((Node) items.get(0));
		assertEquals("12", first.get("uid"));
		assertEquals("张三", first.get("un"));
		// 空元素不进入字段表
		assertNull(first.get("s"));
		assertEquals("李四", XmlUtil.getChildMap((Node) items.get(1)).get("un"));
	}

	@Test
	public void missingPartsAndBrokenRepliesGiveNull() {
		// Broken XML, an absent item list and a missing node all come back as null, not as empty
		// values.
		assertNull(XmlUtil.parseXml("<info><status>"));
		Document doc = XmlUtil.parseXml("<info><status>fail</status></info>");
		assertNull(XmlUtil.selectNodes(doc, "info/item"));
		assertNull(XmlUtil.getNodeText(XmlUtil.findNode(doc, "info/error")));
	}
}
