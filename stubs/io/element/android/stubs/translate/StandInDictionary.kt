// Part of the on-device translation stand-in (see StandInTranslationEngine.kt): a small word list of common words,
// one English word a line with its forms in the Latin- and Cyrillic-script languages the stand-in language identifier
// tells apart. Forms are split by '/', the first is the one written when translating into that language; '-' means
// the language has no such word. It is no translation model: the engine swaps words one by one through English.
package io.element.android.stubs.translate

internal object StandInDictionary {
    private val LANGUAGES = listOf("en", "de", "fr", "es", "it", "pt", "nl", "sv", "pl", "tr", "ru", "uk", "bg")

    private val TABLE = """
the|der/die/das/den/dem|le/la/les/l'|el/la/los/las|il/lo/la/i/gli/le|o/a/os/as|de/het|den/det|-|-|-|-|-
a|ein/eine/einen|un/une|un/una|un/una/uno|um/uma|een|en/ett|-|bir|-|-|-
and|und|et|y|e|e|en|och|i|ve|и|і|и
or|oder|ou|o|o|ou|of|eller|lub|veya|или|або|или
but|aber|mais|pero|ma|mas|maar|men|ale|ama|но|але|но
not|nicht|pas|no|non|não|niet|inte|nie|değil|не|не|не
no|nein|non|no|no|não|nee|nej|nie|hayır|нет|ні|не
yes|ja|oui|sí|sì|sim|ja|ja|tak|evet|да|так|да
I|ich|je|yo|io|eu|ik|jag|ja|ben|я|я|аз
you|du/Sie|vous/tu|tú/usted|tu/voi|você/tu|je/jij/u|du/ni|ty/wy|sen/siz|ты/вы|ти/ви|ти/вие
he|er|il|él|lui|ele|hij|han|on|o|он|він|той
she|sie|elle|ella|lei|ela|zij|hon|ona|-|она|вона|тя
we|wir|nous|nosotros|noi|nós|wij/we|vi|my|biz|мы|ми|ние
they|sie|ils/elles|ellos|loro|eles|ze|de|oni|onlar|они|вони|те
is|ist|est|es/está|è|é/está|is|är|jest|-|-|є|е
are|sind|sont/êtes|son/están/eres|sono/siete|são/estão|zijn|är|są|-|-|-|са
am|bin|suis|soy/estoy|sono|sou/estou|ben|är|jestem|-|-|-|съм
was|war|était|era/estaba|era|era/estava|was|var|był/była|-|был/была|був/була|беше
have|haben/habe|avoir/ai|tener/tengo|avere/ho|ter/tenho|hebben/heb|ha/har|mieć/mam|-|иметь|мати|имам
has|hat|a|tiene|ha|tem|heeft|har|ma|-|-|має|има
do|tun|faire|hacer|fare|fazer|doen|göra|robić|yapmak|делать|робити|правя
can|kann/können|peut/peux/pouvoir|puede/puedo/poder|può/posso/potere|pode/posso/poder|kan/kunnen|kan|może/mogę/móc|-|может/могу/мочь|може/можу/могти|може/мога
will|wird|-|-|-|-|zal|ska|będzie|-|будет|буде|ще
on|auf|sur|sobre|su|sobre|op|på|na|üzerinde|на|на|на
to|zu|à|a|a|-|naar|till|do|-|к|до|до
of|von|de|de|di|de|van|av|-|-|-|-|-
in|in|dans/en|en|in|em/no/na|in|i|w|içinde|в|в|в
with|mit|avec|con|con|com|met|med|z|ile|с|з|с
for|für|pour|para|per|para|voor|för|dla|için|для|для|за
from|von|de|de|da|de|van|från|od|-|от/из|від|от
at|bei|à|en|a|em|bij|vid|przy|-|у|у|при
this|dieses/diese/dieser|ce/cette|este/esta|questo/questa|este/esta|dit/deze|detta|ten/ta|bu|это/этот|це/цей|това/този
that|das/dass|que/cela|que/eso|che/quello|que/isso|dat|att/som|że|şu|что|що|че
what|was|quoi|qué|cosa|-|wat|vad|co|ne|-|-|какво
who|wer|qui|quién|chi|quem|wie|vem|kto|kim|кто|хто|кой
where|wo|où|dónde|dove|onde|waar|var|gdzie|nerede|где|де|къде
when|wann|quand|cuándo|quando|quando|wanneer|när|kiedy|-|когда|коли|кога
why|warum|pourquoi|-|perché|-|waarom|varför|dlaczego|neden|почему|чому|защо
how|wie|comment|cómo|come|como|hoe|hur|jak|nasıl|как|як|как
here|hier|ici|aquí|qui|aqui|hier|här|tutaj|burada|здесь|тут|тук
there|dort|là|allí|lì|lá|daar|där|tam|orada|там|там|там
today|heute|aujourd'hui|hoy|oggi|hoje|vandaag|idag|dzisiaj|bugün|сегодня|сьогодні|днес
tomorrow|morgen|demain|mañana|domani|amanhã|morgen|imorgon|jutro|yarın|завтра|завтра|утре
yesterday|gestern|hier|ayer|ieri|ontem|gisteren|igår|wczoraj|dün|вчера|вчора|вчера
now|jetzt|maintenant|ahora|adesso/ora|agora|nu|nu|teraz|şimdi|сейчас|зараз|сега
later|später|-|luego|dopo|depois|later|senare|później|sonra|позже|пізніше|-
always|immer|toujours|siempre|sempre|sempre|altijd|alltid|zawsze|daima|всегда|завжди|винаги
never|nie|jamais|nunca|mai|nunca|nooit|aldrig|nigdy|asla|никогда|ніколи|никога
very|sehr|très|muy|molto|muito|erg/heel|mycket|bardzo|çok|очень|дуже|много
much|viel|beaucoup|mucho|molto|muito|veel|mycket|dużo|çok|много|багато|много
good|gut|bon/bonne|bueno/buena/bien|buono/buona/bene|bom/boa|goed|bra|dobry/dobrze|iyi|хороший/хорошо|добрий/добре|добър/добре
bad|schlecht|mauvais|malo|cattivo|mau|slecht|dålig|zły|kötü|плохой|поганий|лош
new|neu|nouveau/nouvelle|nuevo/nueva|nuovo/nuova|novo/nova|nieuw|ny|nowy|yeni|новый|новий|нов
old|alt|vieux|viejo|vecchio|velho|oud|gammal|stary|eski|старый|старий|стар
big|groß|grand|grande|grande|grande|groot|stor|duży|büyük|большой|великий|голям
small|klein|petit|pequeño|piccolo|pequeno|klein|liten|mały|küçük|маленький|малий|малък
hello|hallo|bonjour|hola|ciao|olá|hallo|hej|cześć|merhaba|привет|привіт|здравей
goodbye|tschüss|adieu|adiós|arrivederci|tchau|doei|hejdå|-|hoşçakal|пока|бувай|довиждане
thanks|danke|merci|gracias|grazie|obrigado|bedankt|tack|dziękuję/dzięki|teşekkürler|спасибо|дякую|благодаря
please|bitte|-|-|-|-|alsjeblieft|snälla|proszę|lütfen|пожалуйста|-|моля
friend|Freund|ami|amigo/amiga|amico|amigo|vriend|vän|przyjaciel|arkadaş|друг|друг|приятел
family|Familie|famille|familia|famiglia|família|familie|familj|rodzina|aile|семья|сім'я|семейство
house|Haus|maison|casa|casa|casa|huis|hus|dom|ev|дом|дім|къща
home|Zuhause|maison|casa|casa|casa|thuis|hem|dom|ev|дом|дім|дом
work|Arbeit|travail|trabajo|lavoro|trabalho|werk|arbete|praca|iş|работа|робота|работа
meeting|Besprechung|réunion|reunión|riunione|reunião|vergadering|möte|spotkanie|toplantı|встреча|зустріч|среща
message|Nachricht|message|mensaje|messaggio|mensagem|bericht|meddelande|wiadomość|mesaj|сообщение|повідомлення|съобщение
phone|Telefon|téléphone|teléfono|telefono|telefone|telefoon|telefon|telefon|telefon|телефон|телефон|телефон
time|Zeit|temps|tiempo|tempo|tempo|tijd|tid|czas|zaman|время|час|време
day|Tag|jour|día|giorno|dia|dag|dag|dzień|gün|день|день|ден
night|Nacht|nuit|noche|notte|noite|nacht|natt|noc|gece|ночь|ніч|нощ
morning|Morgen|matin|mañana|mattina|manhã|ochtend|morgon|rano|sabah|утро|ранок|сутрин
week|Woche|semaine|semana|settimana|semana|week|vecka|tydzień|hafta|неделя|тиждень|седмица
year|Jahr|année/an|año|anno|ano|jaar|år|rok|yıl|год|рік|година
people|Leute|gens|gente|gente|pessoas|mensen|folk|ludzie|insanlar|люди|люди|хора
man|Mann|homme|hombre|uomo|homem|man|man|mężczyzna|adam|мужчина|чоловік|мъж
woman|Frau|femme|mujer|donna|mulher|vrouw|kvinna|kobieta|kadın|женщина|жінка|жена
child|Kind|enfant|niño|bambino|criança|kind|barn|dziecko|çocuk|ребёнок|дитина|дете
water|Wasser|eau|agua|acqua|água|water|vatten|woda|su|вода|вода|вода
food|Essen|nourriture|comida|cibo|comida|eten|mat|jedzenie|yemek|еда|їжа|храна
city|Stadt|ville|ciudad|città|cidade|stad|stad|miasto|şehir|город|місто|град
country|Land|pays|país|paese|país|land|land|kraj|ülke|страна|країна|страна
school|Schule|école|escuela|scuola|escola|school|skola|szkoła|okul|школа|школа|училище
book|Buch|livre|libro|libro|livro|boek|bok|książka|kitap|книга|книга|книга
car|Auto|voiture|coche|macchina|carro|auto|bil|samochód|araba|машина|машина|кола
money|Geld|argent|dinero|soldi|dinheiro|geld|pengar|pieniądze|para|деньги|гроші|пари
name|Name|nom|nombre|nome|nome|naam|namn|imię|isim|имя|ім'я|име
room|Zimmer/Raum|salle|sala|stanza|sala|kamer|rum|pokój|oda|комната|кімната|стая
group|Gruppe|groupe|grupo|gruppo|grupo|groep|grupp|grupa|grup|группа|група|група
team|Team|équipe|equipo|squadra|equipe|team|lag|zespół|takım|команда|команда|екип
question|Frage|question|pregunta|domanda|pergunta|vraag|fråga|pytanie|soru|вопрос|питання|въпрос
answer|Antwort|réponse|respuesta|risposta|resposta|antwoord|svar|odpowiedź|cevap|ответ|відповідь|отговор
problem|Problem|problème|problema|problema|problema|probleem|problem|problem|sorun|проблема|проблема|проблем
help|Hilfe|aide|ayuda|aiuto|ajuda|hulp|hjälp|pomoc|yardım|помощь|допомога|помощ
love|Liebe|amour|amor|amore|amor|liefde|kärlek|miłość|aşk|любовь|любов|любов
life|Leben|vie|vida|vita|vida|leven|liv|życie|hayat|жизнь|життя|живот
world|Welt|monde|mundo|mondo|mundo|wereld|värld|świat|dünya|мир|світ|свят
all|alle|tout/tous/toutes|todo/todos/todas|tutto/tutti|todo/todos|alle|alla|wszystko/wszyscy|hepsi|все|все|всички
some|einige|quelques|algunos|alcuni|alguns|sommige|några|kilka|bazı|некоторые|деякі|някои
many|viele|nombreux|muchos|molti|muitos|vele|många|wiele|birçok|многие|багато|много
more|mehr|plus|más|più|mais|meer|mer|więcej|daha|больше|більше|повече
one|eins|un|uno|uno|um|een|en|jeden|bir|один|один|едно
two|zwei|deux|dos|due|dois|twee|två|dwa|iki|два|два|две
three|drei|trois|tres|tre|três|drie|tre|trzy|üç|три|три|три
four|vier|quatre|cuatro|quattro|quatro|vier|fyra|cztery|dört|четыре|чотири|четири
five|fünf|cinq|cinco|cinque|cinco|vijf|fem|pięć|beş|пять|п'ять|пет
go|gehen|aller|ir|andare|ir|gaan|gå|iść|gitmek|идти|йти|отивам
come|kommen|venir|venir|venire|vir|komen|komma|przyjść|gelmek|прийти|прийти|идвам
see|sehen|voir|ver|vedere|ver|zien|se|widzieć|görmek|видеть|бачити|виждам
know|wissen|savoir|saber|sapere|saber|weten|veta|wiedzieć|bilmek|знать|знати|знам
want|wollen|vouloir|querer|volere|querer|willen|vilja|chcieć|istemek|хотеть|хотіти|искам
need|brauchen|besoin|necesitar|bisogno|precisar|nodig|behöva|potrzebować|ihtiyaç|нужно|потрібно|трябва
say|sagen|dire|decir|dire|dizer|zeggen|säga|powiedzieć|söylemek|сказать|сказати|казвам
send|senden|envoyer|enviar|inviare|enviar|sturen|skicka|wysłać|göndermek|отправить|надіслати|изпращам
call|anrufen|appeler|llamar|chiamare|ligar|bellen|ringa|dzwonić|aramak|звонить|дзвонити|обаждам
read|lesen|lire|leer|leggere|ler|lezen|läsa|czytać|okumak|читать|читати|чета
write|schreiben|écrire|escribir|scrivere|escrever|schrijven|skriva|pisać|yazmak|писать|писати|пиша
speak|sprechen|parler|hablar|parlare|falar|spreken|tala|mówić|konuşmak|говорить|говорити|говоря
eat|essen|manger|comer|mangiare|comer|eten|äta|jeść|yemek|есть|їсти|ям
drink|trinken|boire|beber|bere|beber|drinken|dricka|pić|içmek|пить|пити|пия
sleep|schlafen|dormir|dormir|dormire|dormir|slapen|sova|spać|uyumak|спать|спати|спя
wait|warten|attendre|esperar|aspettare|esperar|wachten|vänta|czekać|beklemek|ждать|чекати|чакам
open|öffnen|ouvrir|abrir|aprire|abrir|openen|öppna|otworzyć|açmak|открыть|відкрити|отварям
close|schließen|fermer|cerrar|chiudere|fechar|sluiten|stänga|zamknąć|kapatmak|закрыть|закрити|затварям
like|mögen|aimer|gustar|piacere|gostar|houden|gilla|lubić|sevmek|нравиться|подобатися|харесвам
my|mein/meine|mon/ma/mes|mi/mis|mio/mia|meu/minha|mijn|min/mitt|mój/moja|benim|мой/моя|мій/моя|моят/моя
your|dein/deine/Ihr|ton/ta/tes/votre|tu/tus/su|tuo/tua|seu/sua/teu|jouw/uw|din/ditt|twój/twoja|senin|твой/ваш|твій/ваш|твоят/ваш
our|unser|notre|nuestro/nuestra|nostro|nosso|onze/ons|vår|nasz|bizim|наш|наш|наш
after|nach|après|después|dopo|depois|na|efter|po|sonra|после|після|след
before|vor|avant|antes|prima|antes|voordat|före|przed|önce|перед|перед|преди
again|wieder|encore|-|ancora|novamente|opnieuw|igen|znowu|tekrar|снова|знову|отново
only|nur|seulement|solo|solo|só|alleen|bara|tylko|sadece|только|тільки|само
also|auch|aussi|también|anche|também|ook|också|też|-|тоже|теж|също
ready|bereit|prêt|listo|pronto|pronto|klaar|redo|gotowy|hazır|готов|готовий|готов
important|wichtig|important|importante|importante|importante|belangrijk|viktig|ważny|önemli|важный|важливий|важен
free|frei|libre|libre|libero|livre|vrij|fri|wolny|serbest|свободный|вільний|свободен
happy|glücklich|heureux|feliz|felice|feliz|blij|glad|szczęśliwy|mutlu|счастливый|щасливий|щастлив
sorry|Entschuldigung|désolé|perdón|scusa|desculpa|sorry|förlåt|przepraszam|üzgünüm|извините|вибачте|съжалявам
office|Büro|bureau|oficina|ufficio|escritório|kantoor|kontor|biuro|ofis|офис|офіс|офис
file|Datei|fichier|archivo|file|arquivo|bestand|fil|plik|dosya|файл|файл|файл
photo|Foto|photo|foto|foto|foto|foto|foto|zdjęcie|fotoğraf|фото|фото|снимка
video|Video|vidéo|vídeo|video|vídeo|video|video|wideo|video|видео|відео|видео
chat|Chat|discussion|chat|chat|conversa|chat|chatt|czat|sohbet|чат|чат|чат
""".trim().lines().map { it.split('|') }

    /** Per language: its word (lower case) to the English word, the first row naming it winning. */
    private val toEnglish: Map<String, Map<String, String>> = LANGUAGES.withIndex().associate { (column, language) ->
        val words = LinkedHashMap<String, String>()
        for (row in TABLE) row[column].split('/').filter { it != "-" }.forEach { words.putIfAbsent(it.lowercase(), row[0]) }
        language to words
    }

    /** Per language: the English word (lower case) to the language's first form. */
    private val fromEnglish: Map<String, Map<String, String>> = LANGUAGES.withIndex().associate { (column, language) ->
        language to TABLE.filter { it[column] != "-" }.associate { it[0].lowercase() to it[column].substringBefore('/') }
    }

    /** [word] in [to], through English; null when either side's list lacks it. */
    fun translate(word: String, from: String, to: String): String? {
        val english = toEnglish[from]?.get(word.lowercase()) ?: return null
        return fromEnglish[to]?.get(english.lowercase())
    }
}
