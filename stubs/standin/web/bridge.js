// What the content server stand-in's pages share: the page's params, requests to the stand-in, and
// calls into the app's handlers through window.JSBridge.call(name, json).
var params = {};
location.search.substring(1).split('&').forEach(function (pair) {
    var at = pair.indexOf('=');
    if (at > 0) params[decodeURIComponent(pair.substring(0, at))] = decodeURIComponent(pair.substring(at + 1).replace(/\+/g, ' '));
});

function app(name, value) {
    if (window.JSBridge) window.JSBridge.call(name, JSON.stringify(value || {}));
}

function get(path, query, done) {
    var request = new XMLHttpRequest();
    request.onload = function () { done(JSON.parse(request.responseText)); };
    request.open('GET', path + '?' + Object.keys(query).map(function (k) {
        return encodeURIComponent(k) + '=' + encodeURIComponent(query[k]);
    }).join('&'));
    request.send();
}

function signedIn(user) {
    if (user.error) {
        document.getElementById('message').textContent = user.error;
        return;
    }
    user.is_close = params.nns_target === '1' ? 'true' : 'false';
    app('onLogin', user);
}
