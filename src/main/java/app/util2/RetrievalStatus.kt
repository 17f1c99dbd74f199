package app.util2

/**
 * Steps of a log retrieval, reported to the market app by code; codes from 4000 up are failures.
 */
enum class RetrievalStatus(val code: Int) {
	RETRIEVAL_START(1000),
	ZIP_FINISH(1001),
	WRITE_TO_MARKET_FINISH(1002),
	RETRIEVAL_SUCCESS(2000),
	BAD_PARAMETERS(4000),
	TIME_EXPIRED(4001),
	ZIP_FAIL(4002),
	NO_MARKET_URI(4003),
	WRITE_TO_MARKET_FAIL(4004),
	RETRIEVAL_FAILED(4999)
}
