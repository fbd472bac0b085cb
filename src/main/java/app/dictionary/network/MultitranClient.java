/*
 * Looks up a word on a dictionary web site and turns the returned HTML into Word, Category and
 * Translation objects. translate builds the query URL from per-language numeric ids and queues a
 * Volley GET with a browser User-agent and a no-retry timeout. The response listener re-decodes
 * the body with the page's declared charset before Jsoup parsing. parseTranslations then walks the
 * result table: each header row becomes a Word via parseTranslationRow, and each following
 * translation row becomes a Category via parseCategoryRow. The callback and timing fields are
 * reset by every translate call, so a response is timed against, and delivered to, the most recent
 * request.
 */
package app.dictionary.network;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;

import app.backup2.AppSettings;
import app.dictionary.ApiStatus;
import app.dictionary.Category;
import app.dictionary.Translation;
import app.dictionary.TranslationResult;
import app.dictionary.Translator;
import app.dictionary.Word;
import app.dictionary.callback.EntriesCallback;
import app.dictionary.callback.ResultCallback;
import app.filter.CategoryType;
import app.filter.Gender;
import app.filter.LanguageCode;
import app.filter.PartOfSpeech;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

public class MultitranClient implements Translator {

    /**
     * Selects which requestSettings entry getHeaders, isTranslationRow and parseCategoryRow read.
     * The DESKTOP entries are filled but are looked up only if this value changes.
     */
    private static final Platform defaultPlatform = Platform.MOBILE;
    /**
     * Used by findCharsetMeta; it captures the non-whitespace run between quotes after charset=,
     * so charset="utf-8" yields utf-8.
     */
    Pattern charsetPattern = Pattern.compile("charset=\"(\\S+)\"");

    /**
     * Per platform, HEADER holds the User-agent string, and only its first element is sent.
     * ROW_DETECTION_TRANS holds CSS selectors for the translation cell, tried in list order.
     */
    private Map<Platform, Map<RequestKey, List<String>>> requestSettings =
            new HashMap<>();

    // these fields measure execution time of request
    private long requestStartMs;
    /**
     * responseReceivedMs is stamped on entering parseResponse, parsedMs right after Jsoup.parse,
     * and finishedMs after table parsing. parseResponse turns their differences into the stats
     * text.
     */
    private long responseReceivedMs;
    private long parsedMs;
    private long finishedMs;

    /**
     * Overwritten by every translate call and read by the response listener and reportError.
     */
    private ResultCallback callback;

    private RequestQueue requestQueue;
    /**
     * Maps a source language to its allowed targets. HashMultimap ignores a repeated pair, and
     * listEntries returns its entries directly.
     */
    private Multimap<LanguageCode, LanguageCode> languagePairs = HashMultimap.create();
    /**
     * Ids placed into the l1 and l2 query parameters. A language absent here makes buildUrl return
     * null. LITHUANIAN has an id but no entry in languagePairs.
     */
    private Map<LanguageCode, Integer> languageIds = new EnumMap<>(LanguageCode.class);

    public MultitranClient(Context context) {
        requestSettings.put(Platform.DESKTOP, new HashMap<>());
        requestSettings.put(Platform.MOBILE, new HashMap<>());
        requestSettings.get(Platform.DESKTOP).put(RequestKey.HEADER,
                Lists.newArrayList(
                        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36"));
        requestSettings.get(Platform.MOBILE).put(RequestKey.HEADER,
                Lists.newArrayList(
                        "Mozilla/5.0 (Linux; Android 5.1.1; Nexus 5 Build/LMY48B; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/537.36"));

        requestSettings.get(Platform.DESKTOP).put(RequestKey.ROW_DETECTION_TRANS,
                Lists.newArrayList("td.trans", "td.trans1"));
        requestSettings.get(Platform.MOBILE).put(RequestKey.ROW_DETECTION_TRANS,
                Lists.newArrayList("td.trans", "td.trans1"));

        {
            // Each partner language is paired with RUSSIAN in both directions. The nine partners
            // give eighteen entries for listEntries.
            LanguageCode l1 = LanguageCode.RUSSIAN;
            LanguageCode l2 = LanguageCode.ENGLISH;
            languagePairs.put(l1, l2);
            languagePairs.put(l2, l1);
            l2 = LanguageCode.GERMAN;
            languagePairs.put(l1, l2);
            languagePairs.put(l2, l1);
            l2 = LanguageCode.FRENCH;
            languagePairs.put(l1, l2);
            languagePairs.put(l2, l1);
            l2 = LanguageCode.SPANISH;
            languagePairs.put(l1, l2);
            languagePairs.put(l2, l1);
            l2 = LanguageCode.ITALIAN;
            languagePairs.put(l1, l2);
            languagePairs.put(l2, l1);
            l2 = LanguageCode.DUTCH;
            languagePairs.put(l1, l2);
            languagePairs.put(l2, l1);
            l2 = LanguageCode.ESTONIAN;
            languagePairs.put(l1, l2);
            languagePairs.put(l2, l1);
            l2 = LanguageCode.LATVIAN;
            languagePairs.put(l1, l2);
            languagePairs.put(l2, l1);
            l2 = LanguageCode.ESPERANTO;
            languagePairs.put(l1, l2);
            languagePairs.put(l2, l1);
        }

        languageIds.put(LanguageCode.ENGLISH, 1);
        languageIds.put(LanguageCode.RUSSIAN, 2);
        languageIds.put(LanguageCode.GERMAN, 3);
        languageIds.put(LanguageCode.FRENCH, 4);
        languageIds.put(LanguageCode.SPANISH, 5);
        languageIds.put(LanguageCode.ITALIAN, 23);
        languageIds.put(LanguageCode.DUTCH, 24);
        languageIds.put(LanguageCode.ESTONIAN, 26);
        languageIds.put(LanguageCode.LATVIAN, 27);
        languageIds.put(LanguageCode.LITHUANIAN, 12);
        languageIds.put(LanguageCode.ESPERANTO, 34);


        // The queue is bound to the given Context and receives every request that translate
        // builds.
        requestQueue = Volley.newRequestQueue(context);
    } // constructor

    /**
     * Returns null for null or whitespace-only text. Otherwise it strips parentheses from the
     * original text, keeping inner spaces, then trims leading and trailing whitespace and commas.
     * For example, " (colloq.), " becomes "colloq.", and "()" becomes empty and so returns null.
     */
    private String cleanText(String text) {
        String retVal = null;

        if (text != null) {
            // This whitespace-free copy serves only the emptiness test; later steps start again
            // from text.
            String clean = text.replaceAll("\\s", "");
            if (clean.length() != 0) {
                clean = text.replaceAll("[()]+", "");
                clean = clean.replaceFirst("^[\\s,]+", ""); // leading whitespaces and commas
                clean = clean.replaceFirst("[\\s,]+$", ""); // trailing whitespaces and commas
                if (!clean.isEmpty())
                    retVal = clean;
            }
        }
        return retVal;
    } // cleanText

    /**
     * Returns null for a language without an id, which buildUrl treats as unsupported.
     */
    private Integer languageId(LanguageCode code) {
        return languageIds.get(code);
    }

    // Reports an error to the callback with status ERROR and the given message
    private void reportError(String errorText) {
        // Does nothing without a callback. words is set to an empty list rather than null, and the
        // duration counts from the latest requestStartMs.
        if (callback != null) {
            TranslationResult result = new TranslationResult();
            result.durationMs = SystemClock.elapsedRealtime() - requestStartMs;
            result.errorMessage = errorText;
            result.status = TranslationResult.ResultStatus.ERROR;
            result.words = new ArrayList<>();
            callback.onResult(result);
        }
    } // reportError

    /**
     * Tries the "text/html; charset=" form first, then the charset="..." pattern, and falls back
     * to Windows-1251 when neither is found.
     */
    private  String detectCharset(String content) {
        String resCharset = findCharsetHeader(content);
        if (resCharset == null) {
            resCharset= findCharsetMeta(content);
        }

        if (resCharset == null) {
            resCharset = "Windows-1251";
        }
        return resCharset;
    }

    private String findCharsetHeader (String content) {
        String resCharset = null;
        try {
            // For content containing text/html; charset=utf-8" the slice runs from the prefix to
            // the next quote, and the part after '=' yields utf-8. Without a closing quote after
            // the prefix, the result is null.
            int idxCharsetStart = content.indexOf("text/html; charset=");
            int idxCharsetEnd = -1;
            if (idxCharsetStart >= 0) {
                idxCharsetEnd = content.indexOf('"', idxCharsetStart);
            }

            if (idxCharsetStart >= 0 && idxCharsetEnd > idxCharsetStart) {
                resCharset = content.substring(idxCharsetStart, idxCharsetEnd);
                int idxEq = -1;
                if (resCharset.contains("=")) {
                    idxEq = resCharset.indexOf("=") + 1;
                }

                resCharset = resCharset.substring(idxEq);
            }
        } catch (Exception e) {
            // Any exception is logged and null is returned, so detectCharset moves on to the next
            // method.
            Log.d("findCharSet1", e.getMessage(), e);
        }
        return resCharset;
    }

    private String findCharsetMeta(String content) {
        String resCharset = null;

        try {
            Matcher matcher = charsetPattern.matcher(content);
            if (matcher.find()) {
                resCharset = matcher.group(1);
            }
        } catch (Exception e) {
            Log.d("findCharSet2", e.getMessage(), e);
        }
        return resCharset;
    }

    /**
     * Only these exact abbreviated labels are recognised; any other key, including one with a
     * missing dot, gives OTHER.
     */
    private PartOfSpeech parsePartOfSpeech(String key) {
        PartOfSpeech res = PartOfSpeech.OTHER;
        switch(key)
        {
            case "сущ.":
                res = PartOfSpeech.NOUN;
                break;
            case "гл.":
                res = PartOfSpeech.VERB;
                break;
            case "нареч.":
                res = PartOfSpeech.ADVERB;
                break;
            case "прил.":
                res = PartOfSpeech.ADJECTIVE;
                break;
            case "мест.":
                res = PartOfSpeech.PRONOUN;
                break;
            case "межд.":
                res = PartOfSpeech.INTERJECTION;
                break;
            case "предл.":
                res = PartOfSpeech.PREPOSITION;
                break;
            case "союз":
                res = PartOfSpeech.CONJUNCTION;
                break;
        }
        return res;
    }

    // In multitran, translation row is <tr> row, contained <td class="trans"> or <td class="trans1">
    // and <td class="subj"> <a title="... ">sub</a>
    private Boolean isTranslationRow(Element row) {
        // A row qualifies only if it is a tr containing td.subj and at least one of the configured
        // translation selectors. The loop stops at the first selector that matches.
        boolean ok = false;
        for (String selectorTrans :
                requestSettings.get(defaultPlatform).get(RequestKey.ROW_DETECTION_TRANS)) {
            ok = (row.tagName().equals("tr") && !row.select("td.subj").isEmpty()) &&
                    !row.select(selectorTrans).isEmpty();
            if (ok) break;
        } // for
        return ok;
    } // isTranslationRow


    // category header is <tr>, containing <td class="gray">Bearbeitung</td>
    Boolean isCategoryRow(Element row) {
        // Any tr with a td.gray cell counts as a header. Because parseTranslations tests this
        // first, a row matching both tests is treated as a header.
        boolean ok = row.tagName().equals("tr")
                && !row.select("td.gray").isEmpty();
        return ok;
    }

    /**
     * Same rules as EmptyCheck.isEmptyEntry: null, or a Word or Translation with null or empty
     * text, is empty.
     */
    Boolean isEmptyEntry(Object entry) {
        boolean res = false;
        if (entry != null) {
            if (entry instanceof Word) {
                res = ((Word) entry).word == null || ((Word) entry).word.isEmpty();
            } else if (entry instanceof Translation) {
                res = (((Translation) entry).text == null || ((Translation) entry).text.isEmpty());
            } // else if
        } else {
            res = true;
        } // if-else
        return res;
    } // isEmptyEntry

    /**
     * Only direct children of the table body are visited. Rows before the first header row are
     * ignored, and a header whose Word has no text is dropped. Any exception, including one from a
     * page lacking both tables, is logged, and the words collected up to that point are returned.
     */
    List<Word> parseTranslations(String html) {
        final String LOG_TAG = MultitranClient.class.getName();
        List<Word> words = new ArrayList<>(50);
        try {
            Element allpage = Jsoup.parse(html);
            // Stamped immediately after parsing, so the Jsoup parse time in the stats equals
            // parsedMs minus responseReceivedMs.
            parsedMs = SystemClock.elapsedRealtime();
            // Looks for the mobile layout's table first, then the desktop middle column.
            Element tbody = allpage.selectFirst("div.left_col_mobile > table > tbody");
            if (tbody == null) {
                tbody = allpage.selectFirst("div.middle_col > table > tbody");
            } // if

            Word topCategory = null;
            Category curCategory = null;
            for (Element row : tbody.children()) {

                if (isCategoryRow(row)) {
                    // A new header closes the previous Word, which is kept only if its word text
                    // is non-empty.
                    if (topCategory != null && !isEmptyEntry(topCategory)) {
                        words.add(topCategory);
                    }
                    // parseTranslationRow returns null on failure. Following rows then fall
                    // outside the else-if and are skipped until the next header.
                    topCategory = parseTranslationRow(row);
                    curCategory = null;
                } else if (topCategory != null) {
                    if (isTranslationRow(row)) {
                        // A category is attached only if parsing succeeded and yielded at least
                        // one translation.
                        curCategory = parseCategoryRow(row, topCategory.partOfSpeech);
                        if (curCategory != null && !curCategory.wordTranslations.isEmpty()) {
                            topCategory.categories.add(curCategory);
                        }
                    }
                }
            }

            // Flushes the last Word. With no header at all, topCategory is null, which counts as
            // empty, so nothing is added.
            if (!isEmptyEntry(topCategory)) {
                words.add(topCategory);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "parseResult", e);
        }
        return words;
    } // parseTranslations

    /**
     * Re-decodes the body, parses it, and fills timing, stats and status. An unsupported charset
     * name throws out of this method.
     */
    private TranslationResult parseResponse(String htmlResponse) throws UnsupportedEncodingException {
        responseReceivedMs = SystemClock.elapsedRealtime();
        // The Volley string holds the raw bytes as ISO-8859-1 and is decoded again with the
        // detected charset. An unknown charset name throws, and onResponse reports that as an error.
        String charset = detectCharset(htmlResponse);
        String fixedResponse = new String(htmlResponse.getBytes(StandardCharsets.ISO_8859_1), charset);

        TranslationResult result = new TranslationResult();
        result.words = parseTranslations(fixedResponse);
        finishedMs = SystemClock.elapsedRealtime();
        // Times are printed in seconds. With start 1000, received 1800, parsed 1900 and finished
        // 2000 ms, the output is 0.8, 0.1, 0.1 and 1.0 s.
        result.stats = String
                .format("network load time %f sec\njsoap parse time %f sec\nmultitran parse time %f sec\ntotal time %f sec\n",
                        ((responseReceivedMs - requestStartMs) / 1000f),
                        ((parsedMs - responseReceivedMs) / 1000f),
                        ((finishedMs - parsedMs) / 1000f),
                        ((finishedMs - requestStartMs) / 1000f));
        result.durationMs = finishedMs - requestStartMs;
        // OK needs at least one parsed word. Otherwise the status is CANNOT_FOUND_TRANSLATION, and
        // errorMessage stays null.
        result.status = result.words.size() > 0 ?
                TranslationResult.ResultStatus.OK : TranslationResult.ResultStatus.CANNOT_FOUND_TRANSLATION;
        return result;
    } // parseResponse

    /**
     * Returns null unless both languages have ids and a search word exists. The base comes from
     * AppSettings with a default, plus "m.exe?". For example, ENGLISH to RUSSIAN for book appends
     * l1=1&l2=2&s=book.
     */
    private String buildUrl(String word, LanguageCode srcLang, LanguageCode dstLang) {
        Integer srcLangId = languageId(srcLang);
        Integer dstLangId = languageId(dstLang);
        String src = toSearchWord(srcLang, word);
        String url = null;
        if (srcLangId != null && dstLangId != null && src != null) {
            url = AppSettings.getInstance().getString(AppSettings.PreferenceKey.MULTITRAN_URL,
                    "https://www.multitran.com/") + "m.exe?";
            url += String.format("l1=%1$d&l2=%2$d&s=%3$s",
                    srcLangId, dstLangId, src);
        }
        return url;
    } // buildUrl

    @Override
    public void translate(String word, LanguageCode inLang, LanguageCode outLand,
            ResultCallback callback, long timeoutMs) {

        // Stamped before anything else, so both reportError and the stats measure from the start
        // of this call.
        requestStartMs = SystemClock.elapsedRealtime();
        String enc = "";
        try {
            // The word is percent-encoded before buildUrl, because the format there inserts it
            // verbatim. For example, "über" becomes "%C3%BCber".
            enc = URLEncoder.encode(word, "UTF-8");
        } catch (Exception ignored) {}

        String url = buildUrl(enc, inLang, outLand);
        // Stored on the instance rather than captured, so the listener delivers to whichever
        // callback the latest translate call set.
        this.callback = callback;
        StringRequest request;
        request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Parsing happens only when there is a callback to receive the result.
                            if (MultitranClient.this.callback != null) {
                                TranslationResult res = parseResponse(response);
                                MultitranClient.this.callback.onResult(res);
                            }
                        } catch (Exception e) {
                            // Parse failures are logged and reported to the callback as ERROR.
                            Log.e(getClass().getName(),"translate", e);
                            reportError(e.getMessage());
                        } // try-catch
                    } // onResponse
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Every Volley failure, including a timeout, is reported with this fixed
                        // message.
                        reportError("That didn't work!");
                    } // onErrorResponse
                }
        ) {
            @Override
            public Map<String, String> getHeaders()  {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-agent",
                        requestSettings.get(defaultPlatform).get(RequestKey.HEADER).get(0));
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return  "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // ISO-8859-1 maps each byte to exactly one char. This lets parseResponse recover
                // the original bytes without loss before decoding them with the detected charset.
                return Response.success(new String(response.data, StandardCharsets.ISO_8859_1),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // The timeout is the initial socket timeout, and retries are set to zero, so one failed
        // attempt goes straight to onErrorResponse. The long is cast to int.
        request.setRetryPolicy(new DefaultRetryPolicy((int) timeoutMs, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    } // translate

    @Override
    public void listEntries(EntriesCallback callback) {
            if (callback != null) {
                // Answers synchronously, always with status OK, and without contacting the
                // network.
                callback.onLoaded(languagePairs.entries(), ApiStatus.OK);
            } // if
    } // listEntries

    /**
     * Builds one Category from a translation row by walking the direct child nodes of the
     * translation cell. Each <a> starts a new pending Translation with the headword's part of
     * speech. <i> sets its gender, and <span> sets its usage note. A text node beginning with ';'
     * commits the pending one. A second <a> before any ';' replaces the pending translation, so
     * only the last link before a ';' is kept. For example, <a>Buch</a> <i>n</i>; <a>Heft</a>
     * yields Buch with a gender, then Heft.
     */
    private Category parseCategoryRow(Element categoryTranslationRow,
                                     PartOfSpeech wordPartOfSpeech) {
    /*
	 <tr><td class="subj"><a title="Anatomie">Anatomie</a></td>
     <td class="trans">Mesorektum, Mesorektumgeflecht</td></tr>
     или
    <tr><td class="subj"></td><td class="trans">отступ, зазор, интервал; сосед (D) ; расстояние</td></tr>
    или
	<tr><td class="subj"></td><td class="trans">    (четвёртый сектор) | (in Zusammensetzungen) mittlere  </td></tr>
    или
	<tr><td class="subj"><a title="без предлога">+ Akk</a></td>
    <td class="trans">разорвать, разрушить  | спекулировать (ч.-л.) (Geschäfte); работать (с.-х.местностью - мн.земель | з.)</td></tr>
 */
        try {
            // If td.subj has no link, the category name is empty.
            Category category = new Category();
            //name - (<a title="... ">name</a>
            Element subjLink = categoryTranslationRow.selectFirst("td.subj > a");
            category.name = subjLink != null ? subjLink.text() : "";

            // Only a category named exactly "общ." is GENERAL; an empty name or any other name is
            // OTHER.
            if (category.name.equals("общ.")) {
                category.type = CategoryType.GENERAL;
            } else {
                category.type = CategoryType.OTHER;
            }
            category.wordTranslations = new ArrayList<>(50);

            Element elTrans = null;
            // The first selector that finds a cell wins. If none does, the category keeps an empty
            // translation list, which parseTranslations then discards.
            for (String transId :
                    requestSettings.get(defaultPlatform).get(RequestKey.ROW_DETECTION_TRANS)) {
                elTrans = categoryTranslationRow.selectFirst(transId);
                if (elTrans != null) break;
            } // for

            Translation translation = null;
            if (elTrans != null) {
                for (Node node : elTrans.childNodes()) {
                    if (node instanceof Element) {
                        Element elem = (Element) node;
                        switch (elem.nodeName()) {
                            case "a":
                                translation = new Translation();
                                translation.text = elem.text();
                                translation.partOfSpeech = wordPartOfSpeech;
                                break;
                            case "i": // like f (art.) or n (art)
                                if (translation != null)
                                    translation.gender = Gender.fromString(elem.text());
                                break;
                            case "span":
                                if (translation != null) {
                                    String note = "";
                                    // Only the span's direct text nodes count, each prefixed with
                                    // a space. cleanText then drops parentheses and trims, and
                                    // gives null for a blank note.
                                    for (TextNode textNode : elem.textNodes()) {
                                        note += " " + textNode.text();
                                    } // for
                                    translation.usageNote = cleanText(note);
                                } // if
                                break;
                        } // switch
                    } else { // исходный; исходное понятие
                        if (node instanceof TextNode) {
                            TextNode elem = (TextNode) node;
                            // a ';' ends the current translation only if it is not empty
                            if ((elem.text()).startsWith(";") && !isEmptyEntry(translation)) {
                                category.wordTranslations.add(translation);
                                translation = null;
                            } // if
                        } // if-else
                    } // if-else
                } // for
            } //if
            // Commits the translation still pending after the last node; a null pending
            // translation counts as empty and is skipped.
            if (!isEmptyEntry(translation))
                category.wordTranslations.add(translation);
            return category;
        } catch (Exception e) {
            // Exceptions are logged and null is returned, which parseTranslations skips.
            Log.e(MultitranClient.class.getName(), "parseCategoryRow", e);
        }
        return null;
    } // parseCategoryRow

    /**
     * Reads the header cell's child elements. <em> gives the part of speech plus gender and
     * endings, <span> gives the transcription, and <a> gives the word. For an em text "сущ. n a,
     * b", the split gives four parts: NOUN, gender from "n", plural "a" with its comma removed,
     * and genitive "b". Exceptions, such as a row without td.gray, are logged and null is
     * returned.
     */
    Word parseTranslationRow(Element translationRow) {
        try {
            // result main (1 of) translations of original word and top category
            Element tdGray = translationRow.selectFirst("td.gray");
            Word result = new Word();
            result.categories = new ArrayList<>(50);
            for (Element child : tdGray.children()) {
                boolean done = false;
                switch (child.tagName()) {
                    case "em":  // gender and pluralEnds
                        String[] splits = child.text().split(" ");
                        switch (splits.length) {
                            case 4:
                                result.genitiveEnding = splits[3];
                                result.pluralEnding = splits[2].replace(",", "");
                                result.gender = Gender.fromString(splits[1]);
                                break;
                            case 3:
                                result.pluralEnding = splits[2].replace(",", "");
                                result.gender = Gender.fromString(splits[1]);
                                break;
                            case 2:
                                result.gender = Gender.fromString(splits[1]);
                                break;
                        } // switch
                        result.partOfSpeech = parsePartOfSpeech(splits[0]);
                        break;
                    case "span": // transcription
                        // Square brackets are stripped. A transcription containing '|' is not
                        // stored and ends the scan of the remaining children.
                        String transcription = child.text().replaceAll("[\\[\\]]", "");
                        if (transcription != null && transcription.contains("|")) {
                            done = true;
                        } else {
                            result.transcription = transcription;
                        } // if-else
                        break;
                    case "a": // word
                        result.word = child.text();
                        break;
                } // switch-case
                // A break inside the switch leaves only the switch, so this flag is what stops the
                // loop.
                if (done) break;
            } // for
            return result;
        } catch (Exception e) {
            Log.e(MultitranClient.class.getName(), "parseTranslationRow", e);
        }
        return null;
    } // parseTranslationRow

    // hook for preparing the search word; currently returns it unchanged
    private String toSearchWord(LanguageCode lang, String word) {
        return word;
    } // toSearchWord

    private enum Platform {
        DESKTOP,
        MOBILE
    }

    private enum RequestKey {
        HEADER,
        ROW_DETECTION_TRANS,
    }

} // MultitranClient
