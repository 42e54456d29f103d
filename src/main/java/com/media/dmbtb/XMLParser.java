package com.media.dmbtb;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

// Lecture du fichier xml de la liste en ligne
public class XMLParser {

	// Recupere le texte du fichier xml a partir de son url
	public String getXmlFromUrl(String url) throws IOException {
		InputStream input = new URL(url).openStream();
		try {
			ByteArrayOutputStream contenu = new ByteArrayOutputStream();
			byte data[] = new byte[1024];
			int count;
			while ((count = input.read(data)) != -1) {
				contenu.write(data, 0, count);
			}
			return contenu.toString("UTF-8");
		} finally {
			input.close();
		}
	}

	// Transforme le texte xml en document DOM
	public Document getDomElement(String xml) throws ParserConfigurationException,
			SAXException, IOException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml)));
	}

	// Texte du premier element de ce nom dans l'entree, vide s'il n'y en a pas
	public String getValue(Element item, String nom) {
		NodeList n = item.getElementsByTagName(nom);
		return n.getLength() > 0 ? n.item(0).getTextContent() : "";
	}
}
