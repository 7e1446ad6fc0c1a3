/*
 * Checks that the generic repository handles an entity whose key is not named id and whose active
 * and home fields pass through converters. It also checks that the metadata parser, query builder
 * and row mapper can be combined by hand for a query on another column. Every saved member is
 * active and lives in Oslo on a street built from its name.
 */
package com.obbenia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenia.db.AbstractCrudJdbcRepository;
import com.obbenia.db.annotation.Id;
import com.obbenia.db.annotation.Type;
import com.obbenia.db.builder.QueryBuilder;
import com.obbenia.db.converter.TypeConverter;
import com.obbenia.db.data.TableMetaData;
import com.obbenia.db.mapper.GenericRowMapper;
import com.obbenia.db.parser.MetaDataParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.vavr.control.Try;

import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcOperations;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/** An entity with its id in memberNo, no @Table, and two @Type converters. */
class EntityMappingTest {

	@Data
	@NoArgsConstructor
	@AllArgsConstructor
	public static class Member {
		/**
		 * Marks memberNo as the key that save fills in and that findOne and delete look up.
		 */
		@Id
		private Long memberNo;
		private String name;
		@Type(converter = YesNoConverter.class)
		private Boolean active;
		@Type(converter = PlaceConverter.class)
		private Place home;
	}

	@Data
	@NoArgsConstructor
	@AllArgsConstructor
	public static class Place {
		private String city;
		private String street;
	}

	public static class YesNoConverter implements TypeConverter<Boolean> {
		@Override
		public Object toDb(Boolean data) {
			return data ? "yes" : "no";
		}

		@Override
		public Boolean fromDb(ResultSet resultSet) {
			// Reads the column by its fixed name, active. NULL or any text other than yes gives
			// false, and Try.get rethrows an SQLException.
			return Try.of(() -> "yes".equals(resultSet.getString("active"))).get();
		}
	}

	public static class PlaceConverter implements TypeConverter<Place> {
		private final ObjectMapper objectMapper;

		public PlaceConverter(ObjectMapper objectMapper) {
			this.objectMapper = objectMapper;
		}

		@Override
		public Object toDb(Place data) {
			// Stores the Place as JSON text, so Oslo and Ada street become
			// {"city":"Oslo","street":"Ada street"}.
			return Try.of(() -> objectMapper.writeValueAsString(data)).get();
		}

		@Override
		public Place fromDb(ResultSet resultSet) {
			// Parses the JSON in the fixed column home back into a Place. Try.get rethrows any
			// read or parse failure.
			return Try.of(() -> objectMapper.readValue(resultSet.getString("home"), Place.class)).get();
		}
	}

	public static class MemberRepository extends AbstractCrudJdbcRepository<Member, Long> {
		public MemberRepository(NamedParameterJdbcOperations jdbcTemplate, ObjectMapper objectMapper) {
			super(jdbcTemplate, Member.class, objectMapper);
		}
	}

	private final ObjectMapper objectMapper = new ObjectMapper();
	private final NamedParameterJdbcTemplate jdbcTemplate = Example.connect();
	private final MemberRepository members = new MemberRepository(jdbcTemplate, objectMapper);

	@BeforeEach
	void createTable() {
		// Recreated for every test, so rows and the memberNo sequence start fresh. The table is
		// named after the class, which has no @Table, and active and home are TEXT to hold the
		// converters' strings.
		jdbcTemplate.getJdbcOperations().execute("DROP TABLE IF EXISTS member; "
				+ "CREATE TABLE member (memberNo BIGSERIAL PRIMARY KEY, name TEXT, active TEXT, home TEXT)");
	}

	private Member save(String name) {
		return members.save(new Member(null, name, true, new Place("Oslo", name + " street"))).block();
	}

	@Test
	void idFieldNotCalledIdIsSavedFoundAndDeletedBy() {
		Member ada = save("Ada");
		assertNotNull(ada.getMemberNo());
		assertEquals(ada, members.findOne(ada.getMemberNo()).block());
		assertTrue(members.delete(ada.getMemberNo()).block());
		assertNull(members.findOne(ada.getMemberNo()).block());
	}

	@Test
	void convertersWriteTheirColumnsAndReadThemBack() {
		Member ada = save("Ada");
		// Reads the raw columns without the converters, to see exactly what toDb stored.
		assertEquals(Map.of("active", "yes", "home", "{\"city\":\"Oslo\",\"street\":\"Ada street\"}"),
				jdbcTemplate.queryForMap("SELECT active, home FROM member", Map.of()));
		// Getting an equal Member back shows that fromDb undoes both conversions.
		assertEquals(List.of(ada), members.findAll().collectList().block());
	}

	@Test
	void partsComposeAQueryOnAnotherColumn() {
		Member ada = save("Ada");
		Member bob = save("Bob");
		TableMetaData<Member> metaData = MetaDataParser.parseMetaData(Member.class, objectMapper);
		// The parameter is supplied under the same column name that is passed to findByQuery.
		assertEquals(List.of(bob), jdbcTemplate.query(QueryBuilder.findByQuery(metaData, "name"),
				Map.of("name", "Bob"), new GenericRowMapper<>(metaData, objectMapper)));
		// One updated row means only Bob's row matched and was removed.
		assertEquals(1, jdbcTemplate.update(QueryBuilder.deleteByQuery(metaData, "name"), Map.of("name", "Bob")));
		assertEquals(List.of(ada), members.findAll().collectList().block());
	}
}
