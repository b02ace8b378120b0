/*
 * JS bridge, page side. Injected by BridgeWebViewClient when a page finishes loading.
 * Page to native: messages wait in sendMessageQueue; the iframe goes to yy://__QUEUE_MESSAGE__/,
 * native calls _fetchQueue(), which hands the queue back as yy://return/_fetchQueue/<encoded JSON>.
 * Native to page: native calls _handleMessageFromNative('<message JSON>').
 * Message: {handlerName, data, callbackId} for a call, {responseId, responseData} for an answer.
 */
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var CUSTOM_PROTOCOL_SCHEME = 'yy';
    var QUEUE_HAS_MESSAGE = '__QUEUE_MESSAGE__/';

    var messagingIframe = document.createElement('iframe');
    messagingIframe.style.display = 'none';
    document.documentElement.appendChild(messagingIframe);

    var sendMessageQueue = [];
    var messageHandlers = {};
    var responseCallbacks = {};
    var defaultHandler = null;
    var uniqueId = 1;

    function init(handler) {
        if (defaultHandler) {
            throw new Error('WebViewJavascriptBridge.init called twice');
        }
        defaultHandler = handler;
    }

    function send(data, responseCallback) {
        doSend({data: data}, responseCallback);
    }

    function registerHandler(handlerName, handler) {
        messageHandlers[handlerName] = handler;
    }

    function callHandler(handlerName, data, responseCallback) {
        doSend({handlerName: handlerName, data: data}, responseCallback);
    }

    function doSend(message, responseCallback) {
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        sendMessageQueue.push(message);
        messagingIframe.src = CUSTOM_PROTOCOL_SCHEME + '://' + QUEUE_HAS_MESSAGE;
    }

    function fetchQueue() {
        var messageQueueString = JSON.stringify(sendMessageQueue);
        sendMessageQueue = [];
        messagingIframe.src = CUSTOM_PROTOCOL_SCHEME + '://return/_fetchQueue/' + encodeURIComponent(messageQueueString);
    }

    function handleMessageFromNative(messageJSON) {
        setTimeout(function () {
            var message = JSON.parse(messageJSON);
            if (message.responseId) {
                var responseCallback = responseCallbacks[message.responseId];
                if (responseCallback) {
                    responseCallback(message.responseData);
                    delete responseCallbacks[message.responseId];
                }
                return;
            }
            var answer = function () {
            };
            if (message.callbackId) {
                var callbackResponseId = message.callbackId;
                answer = function (responseData) {
                    doSend({responseId: callbackResponseId, responseData: responseData});
                };
            }
            var handler = message.handlerName ? messageHandlers[message.handlerName] : defaultHandler;
            if (handler) {
                handler(message.data, answer);
            }
        });
    }

    window.WebViewJavascriptBridge = {
        init: init,
        send: send,
        registerHandler: registerHandler,
        callHandler: callHandler,
        _fetchQueue: fetchQueue,
        _handleMessageFromNative: handleMessageFromNative
    };

    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
