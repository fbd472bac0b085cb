/*
 * Wraps a Yandex dictionary web service as a Translator. translate builds a lookup GET request and
 * queues it on a Volley RequestQueue, then parses the XML reply with Jsoup into Word, Category,
 * Article and Translation objects that reach the caller through a ResultCallback. Service codes
 * such as "en" map to LanguageCode values through a bidirectional map that initLanguages fills
 * from the constructor; translate depends on that map being filled first. loadLanguages asks the
 * service for its direction list and stores it in the directions field, while listEntries reports
 * a fixed list without any network call. Timing fields on the instance are written during
 * translate and parsing to build a stats string.
 */
package yandex.dictionary;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import app.backup2.AppSettings;
import app.dictionary.ApiStatus;
import app.dictionary.Article;
import app.dictionary.Category;
import app.dictionary.EmptyCheck;
import app.dictionary.Example;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import static app.filter.LanguageCode.*;

public class YandexDictionaryTranslator extends EmptyCheck implements Translator {
    private final String tag=YandexDictionaryTranslator.class.getSimpleName();
    /**
     * Built once per instance from the stored setting, with a default base. The path suffix is
     * appended with no separator, so a stored base must end in "/" for the lookup and getLangs
     * URLs to be well formed.
     */
    private final String apiUrl= AppSettings.getInstance().getString(AppSettings.PreferenceKey.YANDEX_DICTIONARY_URL,
            "https://dictionary.yandex.net/")+"api/v1/dicservice/";
    private final int flagOne=1;
    private final int flagTwo=2;
    private final int flagFour=4;
    private final int flagEight=8;
    private final int httpOk = 200;
    private final int httpUnauthorized = 401;
    private final int httpPaymentRequired = 402;
    private final int httpForbidden = 403;
    private final int httpRequestEntityTooLarge = 413;
    private final int httpNotImplemented = 501;
    /**
     * Finds the numeric code in an error body, for example Error code="401" yields group 1 "401",
     * which parseErrorResponse converts with ApiStatus.fromCode.
     */
    private final Pattern errorCodePattern= Pattern.compile("Error code=\"(\\d+)\"");
    private String apiKey;
    private RequestQueue requestQueue;
    /**
     * Holds the directions from the last successful loadLanguages call. It starts empty, is
     * replaced on success and is cleared on failure; translate does not consult it.
     */
    private Multimap<LanguageCode, LanguageCode> directions=HashMultimap.create();
    /**
     * Filled by initLanguages; a BiMap rejects a second key for a value already present, so each
     * LanguageCode may appear under only one code.
     */
    private BiMap<String,LanguageCode> codeToLanguage= HashBiMap.create();
    /**
     * Inverse view of codeToLanguage assigned in initLanguages, used by translate to turn a
     * LanguageCode back into its service code.
     */
    private BiMap<LanguageCode,String> codesByLanguage;
    /**
     * These timestamps are instance fields, so every request on this translator writes the same
     * four values; only the request start is also kept per call in translate.
     */
    private long requestStartTime;
    private long networkEndTime;
    private long parseStartTime;
    private long parseEndTime;

    /**
     * Creates a separate Volley queue per translator and fills the language maps immediately, so
     * translate can validate directions as soon as construction finishes.
     */
    public YandexDictionaryTranslator(String apiKey, Context context){
        this.apiKey=apiKey;
        requestQueue= Volley.newRequestQueue(context);
        initLanguages();
    }

    /**
     * Accepts both Latin and Cyrillic gender marks, so "m" and "м" both give MASCULINE, or
     * MASCULINE_PLURAL when isMultiple is true. An empty string, which parseGender passes when the
     * attribute is absent, falls to NONE.
     */
    private Gender toGender(String genderId,Boolean isMultiple){
        switch (genderId){
            case "m":
            case "м":
                return isMultiple?Gender.MASCULINE_PLURAL:Gender.MASCULINE;
            case "f":
            case "ж":
                return isMultiple?Gender.FEMININE_PLURAL:Gender.FEMININE;
            case "n":
            case "ср":
                return isMultiple?Gender.NEUTER_PLURAL:Gender.NEUTER;
            default:
                return Gender.NONE;
        }
    }

    /**
     * Maps the service's Cyrillic part-of-speech abbreviations; null or any abbreviation not
     * listed, such as a numeral mark, yields OTHER.
     */
    private PartOfSpeech toPartOfSpeech(String posId){
        PartOfSpeech result=PartOfSpeech.OTHER;
        if(posId==null)
            return result;
        switch (posId){
            case "сущ":
                result=PartOfSpeech.NOUN;
                break;
            case "прил":
                result=PartOfSpeech.ADJECTIVE;
                break;
            case "нареч":
                result=PartOfSpeech.ADVERB;
                break;
            case "предл":
                result=PartOfSpeech.PREPOSITION;
                break;
            case "гл":
                result=PartOfSpeech.VERB;
                break;
            case "мест":
                result=PartOfSpeech.PRONOUN;
                break;
            case "межд":
                result=PartOfSpeech.INTERJECTION;
                break;
            case "союз":
                result=PartOfSpeech.CONJUNCTION;
                break;
        }
        return result;
    }

    /**
     * Logs only codes absent from codeToLanguage, so when parseDirections skips a pair, only the
     * unknown side is reported.
     */
    private void logMissingLanguage(String lang){
        if(!codeToLanguage.containsKey(lang))
            Log.d("CODE",String.format("Log.d(\"CODE\", \"language not found '%s'\")",lang));
    }

    /**
     * Returns ERR_NO_INTERNET_CONNECTION when there is no response body at all, the status
     * matching the code found in the body when one is found, and ERROR if decoding or conversion
     * throws. A body without the pattern keeps ERR_NO_INTERNET_CONNECTION.
     */
    private ApiStatus parseErrorResponse(VolleyError error) {
        ApiStatus result = ApiStatus.ERR_NO_INTERNET_CONNECTION;
        if(error.networkResponse!=null && error.networkResponse.data!=null)
            try {
                // Decodes with the charset declared in the response headers rather than assuming
                // UTF-8.
                String utf8String = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                Matcher matcher=errorCodePattern.matcher(utf8String);
                // The pattern has exactly one group, so groupCount is 1 whenever find succeeds;
                // only the first match in the body is used.
                if(matcher.find() && matcher.groupCount()>0){
                    result=ApiStatus.fromCode(Integer.valueOf(matcher.group(1)));
                }
            } catch (Exception e) {
                result=ApiStatus.ERROR;
            }
        return result;
    }

    /**
     * Each def element directly under DicResult becomes one Word, each of its tr children becomes
     * a Translation, and a tr with mean or ex children also yields an Article. All of them go into
     * a single general Category per word. The status is set only when parsing completes; if any
     * step throws, the result keeps its default status, has no words and drops everything
     * collected so far.
     */
    private TranslationResult parseLookupResponse(String utf8String) throws UnsupportedEncodingException {
        TranslationResult result=new TranslationResult();
        List<Word> words=new ArrayList<>(50);
        try {
            Element document= Jsoup.parse(utf8String,"", Parser.xmlParser());
            Translation translation;
            // Taken after Jsoup has built the tree, so the stats line labelled jsoap covers the
            // XML parse and the yandex line covers the walk below.
            parseStartTime =SystemClock.elapsedRealtime();
            List<Element> partsOfSpeech=document.select("DicResult > def");

            for (Element partOfSpeech : partsOfSpeech) {
                Word word = new Word();
                String transcription = null;
                if (partOfSpeech.hasAttr("ts")) {
                    transcription = partOfSpeech.attr("ts");
                }
                word.gender=parseGender(partOfSpeech);
                word.partOfSpeech=parsePartOfSpeech(partOfSpeech,PartOfSpeech.OTHER);
                // A def without a direct text child makes selectFirst return null and throws here,
                // which aborts the whole parse through the outer catch.
                word.word=partOfSpeech.selectFirst("> text").text();
                word.transcription = transcription;
                word.categories = new ArrayList<>(50);
                Pair<String, String> flags = parseFlags(partOfSpeech);
                word.genitiveEnding = flags.first;
                word.pluralEnding = flags.second;
                // Every word gets exactly one category, named "общ." and typed GENERAL, which
                // collects all of its translations.
                Category category = new Category();
                category.name = "общ.";
                category.type = CategoryType.GENERAL;
                category.wordTranslations = new ArrayList<>(50);
                category.subTranslations = new ArrayList<>(50);
                ArrayList<Element> translations = partOfSpeech.select("> tr");
                for (Element translationElement : translations) {
                    translation = parseTranslation(translationElement, word.partOfSpeech);
                    // parseTranslation returns null for a tr without text; the emptiness check
                    // decides whether it is kept.
                    if (!isEmptyEntry(translation)) {
                        category.wordTranslations.add(translation);
                    }
                    ArrayList<Element> meanings = translationElement.select(" > mean > text");
                    ArrayList<Element> examples = translationElement.select("> ex");
                    ArrayList<Element> insteadOfTranslations = translationElement.select("> syn");
                    // A tr with only synonyms and no meanings or examples produces no Article, so
                    // its syn elements are not read.
                    if (meanings.size() > 0 || examples.size() > 0) {
                        Article article = new Article();
                        article.sourceSynonyms = new ArrayList<>(50);
                        article.examples = new ArrayList<>(50);
                        article.translations = new ArrayList<>(50);
                        for (Element meaning : meanings) {
                            article.sourceSynonyms.add(meaning.text());
                        }
                        for (Element example : examples) {
                            Element exampleOrig = example.selectFirst("> text");
                            Element exampleTranslation = example.selectFirst("> tr > text");
                            // Examples missing either the source text or its translated text are
                            // dropped instead of being stored half-filled.
                            if (exampleOrig != null && exampleTranslation != null) {
                                article.examples.add(new Example(exampleOrig.text(), exampleTranslation.text()));
                            }
                        }
                        for (Element insteadOfTranslation : insteadOfTranslations) {
                            // Synonym elements inherit the word's part of speech when they carry
                            // no pos attribute of their own.
                            Translation wordAsTranslation = parseTranslation(insteadOfTranslation, word.partOfSpeech);
                            if (!isEmptyEntry(wordAsTranslation)) {
                                article.translations.add(wordAsTranslation);
                            }
                        }
                        category.subTranslations.add(article);
                    }

                }
                word.categories.add(category);
                // The word is still built in full before this check, so a word whose content
                // counts as empty is discarded only at this point.
                if (!isEmptyEntry(word)) {
                    words.add(word);
                }
            }
            // Distinguishes a reply that parsed but held no usable words, reported with the
            // "Nothing found" message, from a parse failure, which leaves the status unset.
            if(words.isEmpty()){
                result.errorMessage="Nothing found";
                result.status= TranslationResult.ResultStatus.CANNOT_FOUND_TRANSLATION;
            }else {
                result.status= TranslationResult.ResultStatus.OK;
                result.words = words;
            }
        }catch (Exception e){
            Log.d(tag,"parseTheResponse",e);
        }

        return result;
    }

    /**
     * Validates that both languages have service codes, then sends one lookup request with no
     * retries. The callback later receives either the parsed result with timing stats or an ERROR
     * result; an unknown language is reported synchronously, before any request is made. A null
     * callback is tolerated on every path, and on success the response is then not parsed at all.
     */
    @Override
    public void translate(String text, final LanguageCode from, final LanguageCode to, final ResultCallback callback, long timeoutMs) {
        final TranslationResult result = new TranslationResult();
        requestStartTime = SystemClock.elapsedRealtime();
        // Captured in a final local so this request's stats and durationMs use its own start, even
        // if another translate call overwrites requestStartTime before the response arrives.
        final long requestStart = requestStartTime;
        // Checks only that both languages are known codes, not that the pair appears in the
        // directions list.
        if(codesByLanguage.containsKey(from) && codesByLanguage.containsKey(to)) {
            String urlEncodedText="";
            try {
                // If encoding throws, the request still goes out with an empty text parameter.
                urlEncodedText = URLEncoder.encode(text,"UTF-8");
            } catch (Exception ignore) {
            }

            String urlStringPattern="%slookup?key=%s&lang=%s-%s&text=%s&ui=ru&flags=%d";
            // For ENGLISH to RUSSIAN this produces lang=en-ru, with ui fixed to ru and flags set
            // to the value of flagTwo.
            String url=String.format(urlStringPattern,apiUrl,apiKey,codesByLanguage.get(from),codesByLanguage.get(to),urlEncodedText,flagTwo);

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String utf8String) {
                            networkEndTime = SystemClock.elapsedRealtime();
                            try {
                                if (callback != null) {
                                    TranslationResult tlResult = parseLookupResponse(utf8String);
                                    parseEndTime =SystemClock.elapsedRealtime();
                                    // With request start 1000 ms, network end 1600, parse start
                                    // 1650 and parse end 1700, the four lines read 0.6, 0.05, 0.05
                                    // and 0.7 seconds.
                                    tlResult.stats = String.format("" +
                                                    "network load time %f sec\n" +
                                                    "jsoap parse time %f sec\n" +
                                                    "yandex parse time %f sec\n" +
                                                    "total time %f sec\n"
                                            ,(networkEndTime- requestStart)/1000f
                                            ,(parseStartTime -networkEndTime)/1000f
                                            ,(parseEndTime -parseStartTime)/1000f
                                            ,(parseEndTime -requestStart)/1000f
                                    );
                                    tlResult.durationMs = parseEndTime -requestStart;
                                    // Recomputes the status from the word list, so a result whose
                                    // parsing failed and left words null is reported as
                                    // CANNOT_FOUND_TRANSLATION rather than ERROR.
                                    if(tlResult.words!=null)
                                        tlResult.status=tlResult.words.size() >0? TranslationResult.ResultStatus.OK: TranslationResult.ResultStatus.CANNOT_FOUND_TRANSLATION;
                                    else
                                        tlResult.status= TranslationResult.ResultStatus.CANNOT_FOUND_TRANSLATION;
                                    callback.onResult(tlResult);
                                }
                            } catch (Exception e) {
                                // Reached when parsing, formatting or the callback itself throws;
                                // the exception message goes back through the shared result object
                                // created at the start of translate.
                                Log.e(getClass().getName(), "translate", e);
                                result.errorMessage = e.getMessage();
                                result.status = TranslationResult.ResultStatus.ERROR;
                                if (callback != null)
                                    callback.onResult(result);
                            }

                        }
                    }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every Volley failure, including a timeout, is reported as ERROR with a fixed
                    // message; the error body is not examined here, unlike in loadLanguages.
                    result.errorMessage="It did not work";
                    result.status= TranslationResult.ResultStatus.ERROR;
                    if (callback != null)
                        callback.onResult(result);
                }
            }
            );
            // Uses timeoutMs as the socket timeout with zero retries, so each call makes a single
            // attempt; the long is narrowed to int.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) timeoutMs, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        }
        else {
            // Reported synchronously on the caller's thread, before anything is queued.
            result.errorMessage="Incorrect translation direction";
            result.status= TranslationResult.ResultStatus.ERROR;
            if (callback != null)
                callback.onResult(result);
        }
    }

    /**
     * Reports a fixed, hard-coded direction list synchronously with status OK; it neither reads
     * nor changes the directions field loaded from the service.
     */
    @Override
    public void listEntries(EntriesCallback callback) {
        Multimap<LanguageCode, LanguageCode> allEntries= HashMultimap.create();
        allEntries.put(BELARUSIAN,BELARUSIAN);
        allEntries.put(BELARUSIAN,RUSSIAN);
        allEntries.put(BULGARIAN,RUSSIAN);
        allEntries.put(CZECH,CZECH);
        allEntries.put(CZECH,ENGLISH);
        allEntries.put(CZECH,RUSSIAN);
        allEntries.put(DANISH,ENGLISH);
        allEntries.put(DANISH,RUSSIAN);
        allEntries.put(GERMAN,GERMAN);
        allEntries.put(GERMAN,ENGLISH);
        allEntries.put(GERMAN,RUSSIAN);
        allEntries.put(GERMAN,TURKISH);
        allEntries.put(GREEK,ENGLISH);
        allEntries.put(GREEK,RUSSIAN);
        allEntries.put(ENGLISH,CZECH);
        allEntries.put(ENGLISH,DANISH);
        allEntries.put(ENGLISH,GERMAN);
        allEntries.put(ENGLISH,GREEK);
        allEntries.put(ENGLISH,ENGLISH);
        allEntries.put(ENGLISH,SPANISH);
        allEntries.put(ENGLISH,ESTONIAN);
        allEntries.put(ENGLISH,FINNISH);
        allEntries.put(ENGLISH,FRENCH);
        allEntries.put(ENGLISH,ITALIAN);
        allEntries.put(ENGLISH,LITHUANIAN);
        allEntries.put(ENGLISH,LATVIAN);
        allEntries.put(ENGLISH,DUTCH);
        allEntries.put(ENGLISH,PORTUGUESE);
        allEntries.put(ENGLISH,RUSSIAN);
        allEntries.put(ENGLISH,SLOVAK);
        allEntries.put(ENGLISH,SWE);
        allEntries.put(ENGLISH,TURKISH);
        allEntries.put(ENGLISH,UKRAINIAN);
        allEntries.put(SPANISH,ENGLISH);
        allEntries.put(SPANISH,SPANISH);
        allEntries.put(SPANISH,RUSSIAN);
        allEntries.put(ESTONIAN,ENGLISH);
        allEntries.put(ESTONIAN,RUSSIAN);
        allEntries.put(FINNISH,ENGLISH);
        allEntries.put(FINNISH,RUSSIAN);
        allEntries.put(FINNISH,FINNISH);
        allEntries.put(FRENCH,FRENCH);
        allEntries.put(FRENCH,ENGLISH);
        allEntries.put(FRENCH,RUSSIAN);
        allEntries.put(HUNGARIAN,HUNGARIAN);
        allEntries.put(HUNGARIAN,RUSSIAN);
        allEntries.put(ITALIAN,ENGLISH);
        allEntries.put(ITALIAN,ITALIAN);
        allEntries.put(ITALIAN,RUSSIAN);
        allEntries.put(LITHUANIAN,ENGLISH);
        allEntries.put(LITHUANIAN,LITHUANIAN);
        allEntries.put(LITHUANIAN,RUSSIAN);
        allEntries.put(LATVIAN,ENGLISH);
        allEntries.put(LATVIAN,RUSSIAN);
        allEntries.put(DUTCH,ENGLISH);
        allEntries.put(DUTCH,RUSSIAN);
        allEntries.put(POLISH,RUSSIAN);
        allEntries.put(PORTUGUESE,ENGLISH);
        allEntries.put(PORTUGUESE,RUSSIAN);
        allEntries.put(RUSSIAN,BELARUSIAN);
        allEntries.put(RUSSIAN,BULGARIAN);
        allEntries.put(RUSSIAN,CZECH);
        allEntries.put(RUSSIAN,DANISH);
        allEntries.put(RUSSIAN,GERMAN);
        allEntries.put(RUSSIAN,GREEK);
        allEntries.put(RUSSIAN,ENGLISH);
        allEntries.put(RUSSIAN,SPANISH);
        allEntries.put(RUSSIAN,ESTONIAN);
        allEntries.put(RUSSIAN,FINNISH);
        allEntries.put(RUSSIAN,FRENCH);
        allEntries.put(RUSSIAN,HUNGARIAN);
        allEntries.put(RUSSIAN,ITALIAN);
        allEntries.put(RUSSIAN,LITHUANIAN);
        allEntries.put(RUSSIAN,LATVIAN);
        allEntries.put(RUSSIAN,DUTCH);
        allEntries.put(RUSSIAN,POLISH);
        allEntries.put(RUSSIAN,PORTUGUESE);
        allEntries.put(RUSSIAN,RUSSIAN);
        allEntries.put(RUSSIAN,SLOVAK);
        allEntries.put(RUSSIAN,SWE);
        allEntries.put(RUSSIAN,TURKISH);
        allEntries.put(RUSSIAN,TATAR);
        allEntries.put(RUSSIAN,UKRAINIAN);
        allEntries.put(RUSSIAN,CHINESE);
        allEntries.put(SLOVAK,ENGLISH);
        allEntries.put(SLOVAK,RUSSIAN);
        allEntries.put(SWE,ENGLISH);
        allEntries.put(SWE,RUSSIAN);
        allEntries.put(TURKISH,GERMAN);
        allEntries.put(TURKISH,ENGLISH);
        allEntries.put(TURKISH,RUSSIAN);
        allEntries.put(TATAR,RUSSIAN);
        allEntries.put(UKRAINIAN,ENGLISH);
        allEntries.put(UKRAINIAN,RUSSIAN);
        allEntries.put(UKRAINIAN,UKRAINIAN);
        allEntries.put(CHINESE,RUSSIAN);
        // The entries view of a HashMultimap carries no order, so the callback must not rely on
        // the insertion order above.
        callback.onLoaded(allEntries.entries(), ApiStatus.OK);

    }

    /**
     * Splits the fl attribute on ";" to give the genitive and plural endings. "a;b" gives (a, b),
     * "a" gives (a, null), and a missing attribute gives an empty string, hence (null, null).
     * Because split drops trailing empty strings, "a;" gives (a, null), while three or more parts
     * leave (null, null).
     */
    Pair<String,String> parseFlags(Element element){
        Pair<String,String> flags=new Pair<>(null,null);
        String[] flagsList = element.attr("fl").split(";");
        switch (flagsList.length){
            case 1:
                if(!flagsList[0].isEmpty())
                    flags=new Pair<>(flagsList[0], null);
                break;
            case 2:
                flags=new Pair<>(flagsList[0],flagsList[1]);
                break;
        }
        return flags;
    }

    /**
     * Jsoup returns an empty string for a missing attribute, so toGender never receives null from
     * here; plurality is true only when num is exactly "мн".
     */
    Gender parseGender(Element element){
        String genderId=element.attr("gen");
        String multiplayer=element.attr("num");
        return toGender(genderId, multiplayer.equals("мн"));
    }

    /**
     * Lets translations without their own pos attribute inherit the part of speech of the
     * enclosing word, which the callers pass as the default.
     */
    PartOfSpeech parsePartOfSpeech(Element element, PartOfSpeech defaultPos){
        String posText=element.attr("pos");
        return posText.isEmpty()?defaultPos:toPartOfSpeech(posText);
    }

    /**
     * Get all languages from service. Refresh languages that we support in this application.
     * @param listener callback
     */
    public void loadLanguages(final EntriesCallback listener){
        // Replaces the directions field on success and clears it on failure. The listener receives
        // the entries view of the field in both cases, and on failure the status comes from
        // parseErrorResponse.
        String url=apiUrl+"getLangs?key="+apiKey;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String utf8String) {
                        directions = parseDirections(utf8String);
                        listener.onLoaded(directions.entries(), ApiStatus.OK);
                    }
                }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(final VolleyError returnError) {
                ApiStatus status = parseErrorResponse(returnError);
                directions.clear();
                listener.onLoaded(directions.entries(),status);
            }

        });
        requestQueue.add(stringRequest);
    }

    /**
     * Called from the constructor; adding a language here also makes it valid for translate and
     * lets parseDirections accept pairs that use it.
     */
    void initLanguages(){
        codeToLanguage.put("be",BELARUSIAN);
        codeToLanguage.put("ru",RUSSIAN);
        codeToLanguage.put("bg",BULGARIAN);
        codeToLanguage.put("cs",CZECH);
        codeToLanguage.put("da",DANISH);
        codeToLanguage.put("en",ENGLISH);
        codeToLanguage.put("de",GERMAN);
        codeToLanguage.put("tr",TURKISH);
        codeToLanguage.put("el",GREEK);
        codeToLanguage.put("es",SPANISH);
        codeToLanguage.put("et",ESTONIAN);
        codeToLanguage.put("fi",FINNISH);
        codeToLanguage.put("fr",FRENCH);
        codeToLanguage.put("it",ITALIAN);
        codeToLanguage.put("lt",LITHUANIAN);
        codeToLanguage.put("lv",LATVIAN);
        codeToLanguage.put("nl",DUTCH);
        codeToLanguage.put("pt",PORTUGUESE);
        codeToLanguage.put("sk",SLOVAK);
        codeToLanguage.put("sv",SWE);
        codeToLanguage.put("hu",HUNGARIAN);
        codeToLanguage.put("uk",UKRAINIAN);
        codeToLanguage.put("pl",POLISH);
        codeToLanguage.put("tt",TATAR);
        codeToLanguage.put("zh",CHINESE);
        // The inverse is a live view, so later puts into codeToLanguage also show up in
        // codesByLanguage.
        codesByLanguage = codeToLanguage.inverse();
    }

    /**
     * Reads each child of the ArrayOfString element as a "from-to" code pair and keeps only pairs
     * whose two codes are both known. If the root element is missing, selectFirst returns null,
     * the outer catch logs it and an empty map is returned.
     */
    Multimap<LanguageCode, LanguageCode> parseDirections(String utf8String){
        Multimap<LanguageCode, LanguageCode> languages=HashMultimap.create();
        try {
            Element document = Jsoup.parse(utf8String, "", Parser.xmlParser());
            Element element;
            element = document.selectFirst("ArrayOfString");
            Log.d("CODE", "Multimap<LanguageType, LanguageType> cachedDirections=HashMultimap.create();");
            for (Element direction : element.children()) {
                // "en-ru" splits into en and ru, giving ENGLISH to RUSSIAN; text without a hyphen
                // yields one part, and indexing the second part throws into the inner catch, so
                // only that entry is skipped.
                String[] pair = direction.text().split("-");
                try {
                    // Logs whichever side is unknown and skips the pair; the remaining directions
                    // are still processed.
                    if(!codeToLanguage.containsKey(pair[0]) || !codeToLanguage.containsKey(pair[1])){
                        logMissingLanguage(pair[0]);
                        logMissingLanguage(pair[1]);
                        continue;
                    }
                    languages.put(codeToLanguage.get(pair[0]), codeToLanguage.get(pair[1]));
                    // Each accepted pair is logged as a ready-made put statement under the CODE
                    // tag, matching the header line logged before the loop.
                    Log.d("CODE", String.format("cachedDirections.put(%s, %s);",codeToLanguage.get(pair[0]),codeToLanguage.get(pair[1])));
                } catch (Exception ignore) {
                    // malformed direction, skip it
                }
            }
        }catch (Exception e){
            Log.d(tag, e.getStackTrace().toString());
        }

        return languages;
    }

    /**
     * Returns null when the element has no direct text child, so callers must run their emptiness
     * check before using the result. The part of speech falls back to the given default, while the
     * gender falls back to NONE.
     */
    Translation parseTranslation(Element translationElement, PartOfSpeech defaultPartOfSpeech){
        PartOfSpeech partOfSpeech;
        Gender gender;
        partOfSpeech =parsePartOfSpeech(translationElement,defaultPartOfSpeech);
        gender =parseGender(translationElement);
        Element applyTo=translationElement.selectFirst("> text");
        Translation result=null;
        if(applyTo!=null){
            result=new Translation();
            result.gender=gender;
            result.partOfSpeech=partOfSpeech;
            result.text=applyTo.text();
        }
        return result;
    }
}
