/*
 * Supplies the mapper DTD from the classpath when the parser asks for it, so reading a mapper
 * needs no network access; the parser handles every other entity itself.
 */
package galrilio.framework.data.querydsl.builder.xml;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * mapper 파일의 DOCTYPE이 가리키는 DTD를 네트워크가 아닌 classpath에서 제공한다.
 * <p>
 * Mapper files declare
 * {@code <!DOCTYPE querydsl SYSTEM "querydsl-mapper.dtd">}; any system id ending in that file
 * name is served from the jar.
 */
public class XMLMapperEntityResolver implements EntityResolver {

    private static final String MAPPER_DTD = "querydsl-mapper.dtd";

    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        // Returning null tells the SAX parser to resolve the system id in its usual way.
        if (systemId == null || !systemId.endsWith(MAPPER_DTD)) {
            return null;
        }
        // The resource name has no leading slash, so it is looked up in this class's own package.
        InputSource source = new InputSource(XMLMapperEntityResolver.class.getResourceAsStream(MAPPER_DTD));
        source.setPublicId(publicId);
        source.setSystemId(systemId);
        return source;
    }

}
