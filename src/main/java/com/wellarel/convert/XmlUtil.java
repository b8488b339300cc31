/*
 * DOM helpers that build Documents from strings, local files or http(s) addresses, and then read
 * them. Reading walks slash-separated element-name paths starting at the document's own children,
 * so the first segment names the root element. Text, attribute and child-map readers return null
 * instead of throwing when nothing matches. Parse and I/O failures are printed or swallowed and
 * yield null or false.
 */
package com.wellarel.convert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class XmlUtil {
	/**
	 * Returns the text of the first Element in the list with that name, or null if none matches.
	 */
	public static String getElementText(List elements, String nodeName) {
		return getNodeText(findElement(elements, nodeName, false));
	}

	/**
	 * Only the first child is read, so an element whose first child is a comment or another
	 * element yields null.
	 */
	public static String getNodeText(Node node) {
		String text = null;
		if (node != null && node instanceof Element) {
			Node childNode = node.getFirstChild();
			if (childNode != null && childNode instanceof Text)
				text = childNode.getNodeValue();
		}
		return text;
	}

	/**
	 * Linear scan by attribute name; non-element nodes usually have null attributes, which gives
	 * null.
	 */
	public static String getAttribute(Node parent, String pname) {
		if (parent == null)
			return null;
		NamedNodeMap attrs = parent.getAttributes();
		if (attrs != null) {
			for (int i = 0; i < attrs.getLength(); i++) {
				Node node = attrs.item(i);
				if (pname.equals(node.getNodeName())) {
					return node.getNodeValue();
				}
			}
		}
		return null;
	}

	public static HashMap getChildMap(Node parent) {
		if (parent == null)
			return null;
		return toMap(parent.getChildNodes());
	}

	/**
	 * Keys are child node names and values their text, so a later duplicate name overwrites an
	 * earlier one; an empty result is returned as null rather than as an empty map.
	 */
	private static HashMap toMap(NodeList nodeList) {
		if(nodeList == null) 
			return null;
		HashMap map = new HashMap();
		for (int i = 0; i < nodeList.getLength(); i++) {
			String nVal = getNodeText(nodeList.item(i));
			if (nVal != null) {
				map.put(nodeList.item(i).getNodeName(), nVal);
			}
		}
		return (map.size() > 0) ? map : null;
	}

	/**
	 * For example "root/items" collects every items element under root, and "root/items/ " (last
	 * segment a single space) collects all element children of those items.
	 */
	public static List selectNodes(Document doc, String xPath) {
		if(doc == null) 
			return null;
		NodeList nodeList = doc.getChildNodes();		
		List ret = new ArrayList();
		collectNodes(nodeList, xPath.split("/"), ret, 0);
		return (ret.size() > 0) ? ret : null;
	}

	/**
	 * @param src InputStream、InputSource、File、FileInputStream 或 XML 字符串
	 * @param isStream src 为 InputStream 时为 true
	 * @return 解析失败时为 null
	 */
	private static Document buildDocument(Object src, Boolean isStream) {
		if (src == null)
			return null;
		Document ret = null;
		try {
			// External entities are turned off where the parser supports it, and parsing goes
			// ahead regardless.
			DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
			try {
				domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
				domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// 解析器不支持这些特性时按默认方式解析
			}
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			// Class names are compared exactly, so subclasses of File or InputSource are not
			// parsed and give null; an empty string also gives null.
			String srcType = src.getClass().getName();
			if (isStream){
				ret = dombuilder.parse((InputStream) src);
			}else if (srcType.equals(InputSource.class.getName())) {
				ret = dombuilder.parse((InputSource) src);
			} else if (srcType.equals(File.class.getName())) {
				ret = dombuilder.parse((File) src);
			} else if (srcType.equals(FileInputStream.class.getName())) {
				ret = dombuilder.parse((FileInputStream) src);
			} else if (srcType.equals(String.class.getName())
					&& !(src.toString().equals(""))) {
				InputSource is = new InputSource(new StringReader(src.toString()));
				is.setEncoding("UTF-8");
				ret = dombuilder.parse(is);
			}
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ParserConfigurationException e2) {
			e2.printStackTrace();
		} catch (Exception e3) {
			e3.printStackTrace();
		}
		return ret;
	}

	/**
	 * 从 http(s) 地址或本地文件加载 XML 文档
	 * @param src
	 * @return Document，失败时为 null
	 */
	public static Document loadDocument(String src) {
		Document doc = null;
		URI srcUri;
		try {
			// A string that is not valid URI syntax returns null without trying the file system.
			srcUri = new URI(src);
		} catch (URISyntaxException e1) {
			return doc;
		}		
		String srcProtocol = srcUri.getScheme();
		srcProtocol = (srcProtocol == null) ? "" : srcProtocol;
		srcProtocol = srcProtocol.toLowerCase();
		// The scheme is compared case-insensitively; any other scheme, or none, is treated as a
		// local file path.
		if (srcProtocol.equals("http") || srcProtocol.equals("https")){
			try {
				URL url = srcUri.toURL();
				URLConnection urlConnection = url.openConnection();
				// Only the connect timeout is set, from AppConfig.timeoutMillis.
				urlConnection.setConnectTimeout(AppConfig.timeoutMillis);
				urlConnection.connect();
				InputStream in = urlConnection.getInputStream();
				doc = buildDocument(in, true);				
			} catch (Exception e) {
			}
		}else{			
			File file = AppUtils.getExistingFile(src);
			if(file != null){
				doc = buildDocument(file, false);				
			}
		}
		return doc;
	}

	/**
	 * Walks the path like findNode but returns the child map of the final element.
	 */
	public static HashMap getPathChildMap(Document parent, String pathname) {
		if (parent == null)
			return null;
		NodeList nodeList = parent.getChildNodes();
		String[] nodes = pathname.split("/");
		for (int j = 0; j < nodes.length; j++) {
			boolean found = false;
			for (int i = 0; i < nodeList.getLength(); i++) {
				if (nodeList.item(i) instanceof Element) {
					Element node = (Element) nodeList.item(i);
					if (nodes[j].equals(node.getNodeName())) {
						// Only the first match at each level is followed. If a segment is not
						// found, null is returned.
						if (j == nodes.length - 1) {
							return toMap(nodeList.item(i).getChildNodes());
						} else {
							nodeList = node.getChildNodes();
							found = true;
							break;
						}
					}
				}
			}
			if (!found)
				return null;
		}
		// Reached only when the path splits into no segments, for example "/" or "//".
		return null;
	}

	public static Document parseXml(String xmlStr){
		return buildDocument(xmlStr, false);
	}

	/**
	 * 查找第一个名称等于 nodeName的元素
	 * @param elements 元素列表
	 * @param nodeName 元素名称
	 * @param remove 是否从elements中移除
	 * @return 元素节点
	 */
	public static Node findElement(List elements, String nodeName, boolean remove) {
		// Removing from the list and then returning at once means the iterator is never advanced
		// after the change.
		if (elements != null)
			for (Iterator it = elements.iterator(); it.hasNext();) {
				Node n = (Node) it.next();
				if ((n instanceof Element) && nodeName.equals(n.getNodeName())) {
					if (remove) elements.remove(n);
					return n;
				}
			}
		return null;
	}

	private static void collectNodes(NodeList nodeList, String[] nodes, List result, int start) {
		// The loop runs once, for i == start, and reaches the last index only when the last
		// segment is " ". That lets the wildcard be handled at the same level as the element
		// matched by the segment before it.
		for (int i = start; i < nodes.length && (i == start || i == nodes.length - 1 && nodes[i].equals(" ")); i++) {
			for (int j = 0; j < nodeList.getLength(); j++) {
				if (nodeList.item(j) instanceof Element) {
					Element node = (Element) nodeList.item(j);
					if (i == nodes.length - 1) {
						if (nodes[i].equals(" ")) {
							if (nodes[i - 1].equals(node.getNodeName())) {
								NodeList nodeList_ = node.getChildNodes();
								for (int k = 0; k < nodeList_.getLength(); k++)
									if (nodeList_.item(k) instanceof Element) {
										result.add(nodeList_.item(k));
									}
							}
						} else if (nodes[i].equals(node.getNodeName())) {
							result.add(nodeList.item(j));
						}
					} else {
						// Recursion stops one level early when the next segment is the final " ",
						// because the wildcard branch above collects those children instead.
						if (nodes[i].equals(node.getNodeName()) && !(i + 1 == nodes.length - 1 && nodes[i + 1].equals(" ")))
							collectNodes(node.getChildNodes(), nodes, result, i + 1);
					}
				}
			}
		}
	}

	/**
	 * Follows only the first matching element at each level and returns the element for the last
	 * segment, or null if any segment is missing.
	 */
	public static Node findNode(Document parent, String pathname) {
		if (parent == null)
			return null;
		NodeList nodeList = parent.getChildNodes();
		String[] nodes = pathname.split("/");
		for (int j = 0; j < nodes.length; j++) {
			boolean found = false;
			for (int i = 0; i < nodeList.getLength(); i++) {
				if (nodeList.item(i) instanceof Element) {
					Element node = (Element) nodeList.item(i);
					if (nodes[j].equals(node.getNodeName())) {
						if (j == nodes.length - 1) {
							return nodeList.item(i);
						} else {
							nodeList = node.getChildNodes();
							found = true;
							break;
						}
					}
				}
			}
			if (!found)
				return null;
		}
		return null;
	}

	public static boolean writeFile(String source, String content) {
			OutputStream fos;
			OutputStreamWriter osw;
			try {
				// Overwrites the file and writes with the platform default charset; any failure
				// returns false.
				fos = new FileOutputStream(source, false);
				osw = new OutputStreamWriter(fos);
				osw.write(content);
				osw.close();
				fos.close();
				return true;
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		return false;
	}
}
