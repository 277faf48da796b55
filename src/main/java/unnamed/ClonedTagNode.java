package unnamed;

import java.util.Map;

import org.htmlcleaner.Serializer;
import org.htmlcleaner.TagNode;

/**
 * Copy of a node built with an empty name, sharing attributes, children and doctype of the source.
 */
public final class ClonedTagNode extends TagNode
{
	final Serializer serializer;
	
	public ClonedTagNode(Serializer serializer, TagNode clonedNode, byte b)
	{
		this(serializer, clonedNode);
	}
	
	private ClonedTagNode(Serializer serializer, TagNode clonedNode)
	{
		super("");
		this.serializer = serializer;
		
		
		getAttributes().putAll(clonedNode.getAttributes());
		// Child nodes are added by reference, not deep-copied.
		getChildren().addAll(clonedNode.getChildren());

		setDocType(clonedNode.getDocType());

        final Map<String, String> namespaceDeclarations = getNamespaceDeclarations();

		// Namespace declarations are copied only when both this node and the source have a map.
		if (namespaceDeclarations != null)
		{
			final Map<String, String> clonedNamespaceDeclarations = clonedNode.getNamespaceDeclarations();
			if (clonedNamespaceDeclarations != null)
			{
				namespaceDeclarations.putAll(clonedNamespaceDeclarations);
			}
        }
	}
}
