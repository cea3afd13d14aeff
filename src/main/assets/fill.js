// Fills the app's texts into the policy pages; PrivacyActivity calls these once a page has loaded.
function fill(cls, text) {
    var nodes = document.getElementsByClassName(cls);
    for (var i = 0; i < nodes.length; i++) nodes[i].textContent = text;
}
function setCompany(name) { fill('company', name); }
function textModify(name) { fill('app', name); }
function setQQ(contact) { fill('qq', contact); }
function setVipContent(text) { fill('vip', text); }
function setqq(qq) { fill('qqnum', qq); }
