package nl.fd.bnr.data

import backend.Backend
import java.nio.file.Paths
import kotlinx.coroutines.runBlocking
import model.ArticleModel
import models.ShowModel
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BackendModelsTest {
    private val api = BnrApi.create(backend.url())

    @Test
    fun showModelReadsShowsAndEpisodes() = runBlocking {
        val shows = ShowModel(api)
        shows.fetchShows()
        assertEquals("De column", shows.findShow("c1")?.name)
        assertEquals("s1", shows.findShow("show", "zakelijk")?.guid)
        assertNull(shows.findShow("column", "nieuws"))

        val show = shows.findShow("s1")!!
        assertEquals(listOf("s1-e2", "s1-e1"), shows.fetchEpisodes(show).getOrThrow().map { it.guid })
        assertTrue(shows.fetchEpisodes(shows.findShow("c1")!!).isFailure) // no episodes file: 404
    }

    @Test
    fun articleModelReadsArticles() = runBlocking {
        val articles = ArticleModel(api)
        articles.fetchArticles()
        val article = articles.getArticle(7)!!
        assertEquals("http://127.0.0.1/7", article.shareUrl)
        assertEquals("7-0", article.getArticleAudioGuid(article.audio!![0]))
        assertNull(articles.getArticle(8))
    }

    companion object {
        private val backend = Backend(Paths.get(BackendModelsTest::class.java.getResource("/backend")!!.toURI()))

        @AfterClass @JvmStatic
        fun stop() = backend.close()
    }
}
