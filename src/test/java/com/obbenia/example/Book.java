package com.obbenia.example;

import com.obbenia.db.annotation.Id;
import com.obbenia.db.annotation.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Table(name = "books")
public class Book {
	@Id
	private Long id;
	private String title;
}
