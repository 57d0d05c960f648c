// Stand-in for the AMap search SDK (com.amap.api:search): the keyword and city of an input-tips request.
package com.amap.api.services.help

class InputtipsQuery(val keyword: String, val city: String) {
    var cityLimit = false
}
