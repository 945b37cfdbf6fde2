package storytelling

/**
 * Module of one content loader component: the content it loads, by id and name.
 */
class ContentLoaderViewModelModule(val contentId: String, val contentName: String)
