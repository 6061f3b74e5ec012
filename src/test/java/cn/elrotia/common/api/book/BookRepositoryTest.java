/*
 * Runs BookRepository against the local test server and counts requests by path prefix to tell
 * server fetches from cache hits. Book pages, chapter lists and chapter content each go to the
 * server once and then come from the cache, unless the refresh flag is true. A keyword search for
 * the same page is a separate request. A chapter the server answers with 404 arrives as an
 * HttpException, and BooksPreferences then holds no content for it.
 */
package cn.elrotia.common.api.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import cn.elrotia.stub.StandInServer;
import cn.elrotia.student.AppRunner;
import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookRepositoryTest {
    private StandInServer server;
    private BookRepository repository;
    private int seen;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.startServer();
        Application app = RuntimeEnvironment.getApplication();
        repository = new BookRepository(app, "http://api.example/");
        // Index into the server's request log at the end of setup; served() counts only entries
        // after it, so requests logged earlier are ignored.
        seen = server.requests.size();
    }

    /**
     * Counts the requests since setUp whose logged line starts with prefix, for example "GET
     * v1/book/books".
     */
    private long served(String prefix) {
        return server.requests.subList(seen, server.requests.size()).stream().filter(r -> r.startsWith(prefix)).count();
    }

    @Test
    public void booksChaptersAndContentAreFetchedOnceThenReadFromTheFileCache() {
        List<Book> books = repository.fetchBooks(null, 1, 1, 2, false).blockingFirst();
        assertEquals(2, books.size());
        assertEquals(1, books.get(0).id);
        // the same page again comes from the cache; refresh goes back to the server
        assertEquals(2, repository.fetchBooks(null, 1, 1, 2, false).blockingFirst().size());
        // Two identical calls reached the server only once; the refresh call on the next line
        // raises the count to 2.
        assertEquals(1, served("GET v1/book/books"));
        repository.fetchBooks(null, 1, 1, 2, true).blockingFirst();
        assertEquals(2, served("GET v1/book/books"));
        // a search by keyword for the same page asks the server
        List<Book> found = repository.fetchBooks("认识", 1, 1, 2, false).blockingFirst();
        // The keyword matches only the book with id 2, so the search result differs from the
        // cached list for the same page.
        assertEquals(1, found.size());
        assertEquals(2, found.get(0).id);

        Book book = books.get(0);
        List<Chapter> chapters = repository.fetchChapters(book, false).blockingFirst();
        assertEquals(2, chapters.size());
        // fetchChapters stores the same list instance on the Book. Chapters in the list have no
        // content until fetchChapter loads it.
        assertSame(chapters, book.chapters);
        assertNull(chapters.get(0).content);

        Chapter chapter = repository.fetchChapter(chapters.get(0), false).blockingFirst();
        assertTrue(chapter.content.startsWith("生涯是"));
        Book again = new Book();
        again.id = book.id;
        // A new Book with only the id set still gets its chapters and content from the cache, so
        // cache lookups go by id, not by object; both counts below stay at 1.
        Chapter cached = repository.fetchChapter(repository.fetchChapters(again, false).blockingFirst().get(0), false).blockingFirst();
        assertEquals(chapter.content, cached.content);
        assertEquals(1, served("GET v1/book/1/chapters"));
        assertEquals(1, served("GET v1/book/1/chapter/101"));
    }

    @Test
    public void aChapterTheServerLacksFailsAndIsNotCached() {
        Chapter missing = new Chapter();
        missing.bookId = 1;
        missing.id = 999;

        // test().awaitDone waits up to 10 s for the terminal event instead of calling
        // blockingFirst, which would throw; errors().get(0) is the single failure.
        Throwable error = repository.fetchChapter(missing, false).test().awaitDone(10, java.util.concurrent.TimeUnit.SECONDS).errors().get(0);

        assertEquals(404, ((HttpException) error).code());
        // fillChapterContent reads any cached content into the chapter; null shows the failed
        // response was not stored.
        assertNull(new BooksPreferences(RuntimeEnvironment.getApplication()).fillChapterContent(missing).content);
    }
}
