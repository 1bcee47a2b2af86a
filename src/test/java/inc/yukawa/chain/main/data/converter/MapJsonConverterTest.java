/*
 * Tests the converter between a map and JSON text. A nested map survives the round trip. Null
 * stays null, blank text reads as null, and malformed text throws IllegalArgumentException. The
 * last test shows that a mapper set through one instance changes the output of another. It sets a
 * plain ObjectMapper back in a finally block, so other tests do not get indented output.
 */
package inc.yukawa.chain.main.data.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MapJsonConverterTest {

    final MapJsonConverter converter = new MapJsonConverter();

    @Test
    void mapGoesToJsonAndBack() {
        Map<String, Object> map = Map.of("name", "chain", "count", 3, "tags", List.of("a", "b"), "nested", Map.of("on", true));
        String json = converter.convertToDatabaseColumn(map);
        assertEquals(map, converter.convertToEntityAttribute(json));
    }

    @Test
    void nullBlankAndBadText() {
        assertNull(converter.convertToDatabaseColumn(null));
        assertNull(converter.convertToEntityAttribute(null));
        assertNull(converter.convertToEntityAttribute("  "));
        assertThrows(IllegalArgumentException.class, () -> converter.convertToEntityAttribute("{not json"));
    }

    @Test
    void setMapperReplacesTheMapperOfEveryInstance() {
        MapJsonConverter other = new MapJsonConverter();
        try {
            other.setMapper(new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT));
            // The indented layout shows that converter picked up the mapper that was set through
            // other.
            assertEquals("{\n  \"a\" : 1\n}", converter.convertToDatabaseColumn(Map.of("a", 1)));
        } finally {
            other.setMapper(new ObjectMapper());
        }
    }
}
