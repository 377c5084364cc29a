#!/bin/bash
# Writes src/main/res/values/public.xml: it pins the fixed ids of the checked-in
# com.ralrero.lib.R and com.ralrero.spectratechlib_ftp.R (same ids for same names), so aapt gives
# their resources the numbers the library code holds. Every id/xxx is pinned and declared; any other
# name is pinned once src/main/res defines it (aapt refuses a public name with no resource).
# Run it again after adding a resource that those R classes name: bash r2public.sh
set -euo pipefail
cd "$(dirname "$0")"
R=(src/main/java/com/ralrero/lib/R.java src/main/java/com/ralrero/spectratechlib_ftp/R.java)
defined=$( { grep -rhoE '<(string|color|dimen|bool|style|item type="[a-z]+") name="[^"]+"' src/main/res/values* 2>/dev/null |
    sed -E 's/<item type="([a-z]+)" name="/\1 /; s/<([a-z]+) name="/\1 /; s/"$//'
  for f in src/main/res/*/*; do t=${f#src/main/res/}; t=${t%%/*}; t=${t%%-*}
    [ "$t" = values ] || { b=${f##*/}; echo "$t ${b%%.*}"; }; done; } | sort -u)
{
echo '<?xml version="1.0" encoding="utf-8"?>'
echo '<!-- Written by r2public.sh from the checked-in R classes of com.ralrero: do not edit by hand -->'
echo '<resources>'
cat "${R[@]}" | perl -ne '$t = $1 if /class\s+(\w+)\s*\{/;
  print "$t $1 $2\n" if $t ne "styleable" && /int\s+(\w+)\s*=\s*(\d+)\s*;/' | sort -u |
while read -r type name id; do
  if [ "$type" = id ]; then
    printf '  <item type="id" name="%s"/>\n' "$name"
  elif ! grep -qx "$type $name" <<<"$defined"; then
    continue
  fi
  printf '  <public type="%s" name="%s" id="0x%08x"/>\n' "$type" "$name" "$id"
done
echo '</resources>'
} > src/main/res/values/public.xml.tmp
mv src/main/res/values/public.xml.tmp src/main/res/values/public.xml
