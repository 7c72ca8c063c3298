/* The sticker page of usercharacter.html and usercharacterlong.html: 20 slots, d0 to d19. */
var SLOTS = 20;

function slot(i) {
	return document.getElementById('d' + i);
}

function showImage(div, src) {
	div.innerHTML = '<img src="' + src + '" />';
	div.className = 'slot';
}

function showEmpty(div) {
	div.innerHTML = '+';
	div.className = 'slot add';
}

/* flags[i] is '1' where the slot holds a saved sticker, path + prefix + i + '.png' */
function initializeDiv(path, prefix, flags) {
	for (var i = 0; i < SLOTS; i++) {
		if (flags.charAt(i) == '1') {
			showImage(slot(i), 'file://' + path + prefix + i + '.png');
		} else {
			showEmpty(slot(i));
		}
	}
}

function localizeTitles(title, subtitle) {
	document.getElementById('title').innerHTML = title;
	document.getElementById('subtitle').innerHTML = subtitle;
}

function onShowCheck(id, idint) {
	var div = document.getElementById(id);
	div.className = div.className.indexOf('checked') < 0 ? div.className + ' checked' : div.className.replace(' checked', '');
}

/* 1 empties the checked slots, 0 only clears the checks */
function onDeleteSelectedLive(n) {
	for (var i = 0; i < SLOTS; i++) {
		var div = slot(i);
		if (div.className.indexOf('checked') >= 0) {
			div.className = div.className.replace(' checked', '');
			if (n == 1) {
				showEmpty(div);
			}
		}
	}
}

function onShowLive(fid, idint, path) {
	showImage(document.getElementById(fid), path);
}

window.onload = function () {
	var html = '';
	for (var i = 0; i < SLOTS; i++) {
		html += '<div id="d' + i + '" class="slot add" onclick="window.ralsavo.onShowCheck(\'d' + i + '\', ' + i + ')">+</div>';
	}
	document.getElementById('slots').innerHTML = html;
	window.ralsavo.onInitializeDiv();
};
