package belmebex.common;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the config file: each section holds elements whose attributes are the fields, e.g.
 * <engines><class name="..." command="A,B" maxThread="5"/></engines>.
 */
public class XMLReader
{
	private Document document = null;

	public XMLReader(String configFile)
	{
		try
		{
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(configFile));
		}
		catch(Exception e)
		{
			System.out.println("Exception in reading config file "+configFile+": "+e);
		}
	}

	/**
	 * Returns, for each element of that name inside the section, a Vector of the values of the
	 * comma-separated fields in the order asked; a missing field gives null.
	 */
	public Vector getMatrix(String section, String element, String fields)
	{
		Vector matrix = new Vector();
		NodeList sections = document.getElementsByTagName(section);
		if(sections.getLength()==0)
			return matrix;
		NodeList elements = ((Element)sections.item(0)).getElementsByTagName(element);
		for(int i=0; i<elements.getLength(); i++)
		{
			Element item = (Element)elements.item(i);
			Vector line = new Vector();
			StringTokenizer st = new StringTokenizer(fields, ",");
			while(st.hasMoreTokens())
			{
				String field = st.nextToken().trim();
				line.add(item.hasAttribute(field) ? item.getAttribute(field) : null);
			}
			matrix.add(line);
		}
		return matrix;
	}

	/**
	 * The fields of the first such element, or null when the section has none.
	 */
	public Vector getLine(String section, String element, String fields)
	{
		Vector matrix = getMatrix(section, element, fields);
		return matrix.isEmpty() ? null : (Vector)matrix.get(0);
	}
}
