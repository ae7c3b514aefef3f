/*
 * Splits a property path into its first segment and the rest, so the path can be resolved one
 * level at a time.
 */
package galrilio.framework.data.querydsl.reflection.property;

/**
 * 점으로 이어진 property 경로("a.b.c")를 첫 이름("a")과 나머지("b.c")로 나눈다.
 */
public class PropertyTokenizer {

    private final String name;
    private final String children;

    public PropertyTokenizer(String fullname) {
        // The split happens at the first dot only: "a.b.c" gives name "a" and children "b.c", and
        // "a" gives null children; "a." gives empty children, so hasNext is still true.
        int delim = fullname.indexOf('.');
        this.name = delim > -1 ? fullname.substring(0, delim) : fullname;
        this.children = delim > -1 ? fullname.substring(delim + 1) : null;
    }

    public String getName() {
        return name;
    }

    public String getChildren() {
        return children;
    }

    public boolean hasNext() {
        return children != null;
    }

}
