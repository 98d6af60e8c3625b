<#-- nothing but the layout and its notifications -->
