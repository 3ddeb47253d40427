package unnamed;

public interface XmlNamespace {
    public String getLocalName();
    public String getNamespace();
    public String getPrefix();
    public XmlNode getOwner();
}
