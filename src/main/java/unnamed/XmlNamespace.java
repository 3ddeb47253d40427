package unnamed;

import org.w3c.dom.Node;

public interface XmlNamespace {
    public String getLocalName();
    public String getNamespace();
    public String getPrefix();
    public Node getOwner();
}
