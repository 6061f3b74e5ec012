/*
 * Relative endpoint paths for BookService, where placeholders in braces are filled from @Path
 * arguments.
 */
package cn.elrotia.common.api.book;

class BookUrls {
    private BookUrls() {
    }

    static final String BOOKS_PATH = "base/v1/book/books";
    static final String CHAPTERS_PATH = "base/v1/book/{bookId}/chapters";
    static final String CHAPTER_PATH = "base/v1/book/{bookId}/chapter/{chapterId}";

}
