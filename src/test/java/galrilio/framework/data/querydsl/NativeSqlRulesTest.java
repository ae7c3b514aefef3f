/*
 * Unit tests of the native SQL mapper that run without Spring. Each test parses one inline mapper
 * into a fresh GalrilioConfiguration and renders its rules.update statement for a map parameter.
 * They pin down four behaviours: the set element keeps only assignments whose if test holds and
 * trims the trailing comma; #{...} placeholders, with or without inner spaces, become named :param
 * markers; parameters are bound in placeholder order; and an unknown statement id is reported by
 * name.
 */
package galrilio.framework.data.querydsl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.tuple;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import galrilio.framework.data.querydsl.builder.xml.XMLMapperBuilder;
import galrilio.framework.data.querydsl.mapping.BoundSql;
import galrilio.framework.data.querydsl.mapping.ParameterMapping;
import galrilio.framework.data.querydsl.session.GalrilioConfiguration;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NativeSqlRulesTest {

    /**
     * The second placeholder has spaces inside its braces and still renders as :id.
     */
    static final String MAPPER = """
            <?xml version="1.0" encoding="UTF-8"?>
            <!DOCTYPE querydsl SYSTEM "querydsl-mapper.dtd">
            <querydsl namespace="rules">
                <query id="update">
                    update item
                    <set>
                        <if test="name != null">name = #{name},</if>
                        <if test="price != null and price > 0">price = #{price},</if>
                    </set>
                    where id = #{id} or id = #{ id }
                </query>
            </querydsl>
            """;

    /**
     * JUnit creates a new test instance per method, so each parse starts from an empty
     * configuration.
     */
    GalrilioConfiguration configuration = new GalrilioConfiguration();

    @BeforeEach
    void parseMapper() throws Exception {
        new XMLMapperBuilder(new ByteArrayInputStream(MAPPER.getBytes(StandardCharsets.UTF_8)), configuration, "rules.xml").parse();
    }

    BoundSql update(Object name, Object price) {
        // HashMap is used because Map.of rejects null values, and these tests pass a null name or
        // price.
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("id", 7);
        parameter.put("name", name);
        parameter.put("price", price);
        // Statements are looked up by namespace and id joined with a dot.
        return configuration.getMappedStatement("rules.update").getBoundSql(parameter);
    }

    @Test
    void setKeepsTheAssignmentsWhoseTestHoldsAndDropsTheTrailingComma() {
        // Price 5 passes price > 0, but 0 fails it, which leaves only the name assignment. SET is
        // emitted in upper case and the last comma is removed.
        assertThat(update("pear", 5).getSql()).isEqualTo("update item SET name = :name, price = :price where id = :id or id = :id");
        assertThat(update(null, 5).getSql()).isEqualTo("update item SET price = :price where id = :id or id = :id");
        assertThat(update("pear", 0).getSql()).isEqualTo("update item SET name = :name where id = :id or id = :id");
    }

    @Test
    void anEmptySetAddsNothing() {
        // When both tests are false, nothing is emitted, not even SET.
        assertThat(update(null, null).getSql()).isEqualTo("update item where id = :id or id = :id");
    }

    @Test
    void eachParameterIsBoundByNameWithTheParametersValue() {
        // Mappings follow placeholder order in the rendered SQL: name, then id twice. Price is
        // null, so its assignment and its mapping are both absent.
        assertThat(update("pear", null).getParameterMappings())
                .extracting(ParameterMapping::getProperty, ParameterMapping::getValue)
                .containsExactly(tuple("name", "pear"), tuple("id", 7), tuple("id", 7));
    }

    @Test
    void anUnknownIdNamesItself() {
        // The error message carries the full namespaced id that was requested.
        assertThatThrownBy(() -> configuration.getMappedStatement("rules.missing")).hasMessageContaining("rules.missing");
    }
}
