/*
 * Maps a String-keyed map attribute to a JSON text column and back. Both directions go through one
 * static Jackson ObjectMapper, and either direction logs the value and rethrows a JSON processing
 * failure as IllegalArgumentException.
 */
package inc.yukawa.chain.main.data.converter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Converter
public class MapJsonConverter implements AttributeConverter<Map<String, Object>, String> {

    private static final Logger LOG = LoggerFactory.getLogger(MapJsonConverter.class);
    private static final TypeReference<Map<String, Object>> TYPE_REFERENCE = new TypeReference<Map<String, Object>>(){};
    /**
     * Static, so calling setMapper on any instance replaces the mapper for every instance,
     * including those the persistence provider creates through the no-argument constructor.
     */
    private static ObjectMapper mapper = new ObjectMapper();

    public void setMapper(ObjectMapper mapper) {
        MapJsonConverter.mapper = mapper;
    }

    public MapJsonConverter() {}

    @Override
    public String convertToDatabaseColumn(Map<String, Object> map) {
        // A null map is stored as SQL null rather than as the JSON text null.
        if (map == null) {
            return null;
        }
        try {
            return mapper.writeValueAsString(map);
        } catch (JsonProcessingException e) {
            LOG.error("Unable to serialize as JSON the map: {}", map);
            // The original JsonProcessingException is kept as the cause.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public Map<String, Object> convertToEntityAttribute(String val) {
        // Blank column text, for example "   ", reads back as null rather than an empty map, so an
        // empty map written as "{}" and a blank column do not read back the same.
        if (val == null || val.trim().isEmpty()) {
            return null;
        }
        try {
            return mapper.readValue(val, TYPE_REFERENCE);
        } catch (JsonProcessingException e) {
            LOG.error("Unable to deserialize as JSON the string: {}", val);
            throw new IllegalArgumentException(e);
        }
    }
}
