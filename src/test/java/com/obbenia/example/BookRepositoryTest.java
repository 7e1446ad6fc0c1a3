/*
 * Runs each CRUD operation of the Book repository against a live PostgreSQL table and checks what
 * it answers. Every test removes all rows first, so counts and full lists start from empty. Each
 * reactive result is blocked on, so the assertions see plain values.
 */
package com.obbenia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BookRepositoryTest {

	/**
	 * JUnit creates a new instance for each test, so each test builds its own repository and
	 * connection and re-runs the table creation.
	 */
	private final BookRepository books = Example.books();

	@BeforeEach
	void emptyTable() {
		books.deleteAll().block();
	}

	private Book save(String title) {
		// A null id leaves the key to the BIGSERIAL column, and the returned Book is expected to
		// carry it.
		return books.save(new Book(null, title)).block();
	}

	@Test
	void saveWritesGeneratedIdsIntoTheEntities() {
		Book dune = save("Dune");
		Book emma = save("Emma");
		assertNotNull(dune.getId());
		assertNotEquals(dune.getId(), emma.getId());
		assertEquals("Emma", emma.getTitle());
	}

	@Test
	void findOneReadsTheSavedEntityBack() {
		Book dune = save("Dune");
		assertEquals(dune, books.findOne(dune.getId()).block());
		// Dune is the only row, so its id plus one is unsaved and the result blocks to null.
		assertNull(books.findOne(dune.getId() + 1).block());
	}

	@Test
	void existsAnswersWhetherTheIdIsSaved() {
		Book dune = save("Dune");
		assertTrue(books.exists(dune.getId()).block());
		assertFalse(books.exists(dune.getId() + 1).block());
	}

	@Test
	void findAllReadsEveryRow() {
		// Comparing with this list relies on findAll returning rows in the order they were saved.
		List<Book> saved = List.of(save("Dune"), save("Emma"));
		assertEquals(saved, books.findAll().collectList().block());
	}

	@Test
	void findAllByIdsReadsOnlyTheSavedOnes() {
		save("Dune");
		Book emma = save("Emma");
		assertEquals(List.of(emma), books.findAll(List.of(emma.getId(), emma.getId() + 1)).collectList().block());
	}

	@Test
	void countCountsTheRows() {
		save("Dune");
		save("Emma");
		assertEquals(2L, books.count().block());
	}

	@Test
	void deleteByIdRemovesOnlyAnExistingRow() {
		Book dune = save("Dune");
		assertTrue(books.delete(dune.getId()).block());
		assertEquals(List.of(), books.findAll().collectList().block());
		// Deleting the same id a second time answers false, so the Boolean reports whether a row
		// was removed.
		assertFalse(books.delete(dune.getId()).block());
	}

	@Test
	void deleteEntityRemovesTheRowWithItsId() {
		Book dune = save("Dune");
		Book emma = save("Emma");
		assertTrue(books.delete(dune).block());
		assertEquals(List.of(emma), books.findAll().collectList().block());
		assertFalse(books.delete(dune).block());
	}

	@Test
	void deleteAllEmptiesTheTable() {
		save("Dune");
		save("Emma");
		books.deleteAll().block();
		assertEquals(List.of(), books.findAll().collectList().block());
	}
}
