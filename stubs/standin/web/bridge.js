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

function encode(query) {
    return Object.keys(query).map(function (k) {
        return encodeURIComponent(k) + '=' + encodeURIComponent(query[k]);
    }).join('&');
}

function get(path, query, done) {
    var request = new XMLHttpRequest();
    request.onload = function () { done(JSON.parse(request.responseText)); };
    request.open('GET', path + '?' + encode(query));
    request.send();
}

// Opens page with this page's params, those given replacing theirs.
function go(page, changes) {
    location.href = page + '?' + encode(Object.assign({}, params, changes));
}

function signedIn(user) {
    if (user.error) {
        document.getElementById('message').textContent = user.error;
        return;
    }
    user.is_close = params.nns_target === '1' ? 'true' : 'false';
    app('onLogin', user);
    // A page that stays open moves on to the user centre, as the signed-in user.
    if (user.is_close === 'false') go('user_center.html', {nns_user_id: user.id, nns_webtoken: user.token});
}
